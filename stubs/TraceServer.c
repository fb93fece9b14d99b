/* Stand-in for the native TraceServer library: writes each record to trace.log and hands it to the Java callback. */
#include <jni.h>
#include <stdio.h>

static FILE *file;
static jclass callbackClass;
static jmethodID callback;

JNIEXPORT jint JNICALL Java_cip_trace_JavaTracer_Init( JNIEnv *env, jclass self, jstring className, jstring callbackName )
{
   const char *name = ( *env )->GetStringUTFChars( env, className, NULL );
   const char *method = ( *env )->GetStringUTFChars( env, callbackName, NULL );
   jclass found = ( *env )->FindClass( env, name );
   callback = found ? ( *env )->GetStaticMethodID( env, found, method, "(ILjava/lang/String;)I" ) : NULL;
   ( *env )->ReleaseStringUTFChars( env, className, name );
   ( *env )->ReleaseStringUTFChars( env, callbackName, method );
   if ( !callback )
   {
      ( *env )->ExceptionClear( env );
      return -1;
   }
   callbackClass = ( *env )->NewGlobalRef( env, found );
   file = fopen( "trace.log", "a" );
   return file ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_cip_trace_JavaTracer_FileTrace( JNIEnv *env, jclass self, jint nLevel, jstring strText, jboolean stack )
{
   if ( !file )
   {
      return -1;
   }
   const char *text = strText ? ( *env )->GetStringUTFChars( env, strText, NULL ) : "null";
   fprintf( file, "%08x %s\n", nLevel, text );
   if ( strText )
   {
      ( *env )->ReleaseStringUTFChars( env, strText, text );
   }
   if ( !stack )
   {
      fflush( file );
   }
   ( *env )->CallStaticIntMethod( env, callbackClass, callback, nLevel, strText );
   return 0;
}

JNIEXPORT jint JNICALL Java_cip_trace_JavaTracer_FlushFileTrace( JNIEnv *env, jclass self )
{
   return file ? fflush( file ) : -1;
}

JNIEXPORT jint JNICALL Java_cip_trace_JavaTracer_UninitializeFileTrace( JNIEnv *env, jclass self )
{
   int result = file ? fclose( file ) : -1;
   file = NULL;
   return result;
}
