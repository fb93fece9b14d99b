/*
 * Bridges a native trace library and log4j in both directions. The static block loads the native
 * library and registers NativeTraceCallback by class path and method name. The instance methods
 * send text to the native FileTrace with the stack flag set. The native side calls the callback
 * back, and it routes each level to one of three loggers. Levels are single bits, so they can be
 * OR-ed into masks.
 */
package cip.trace;

import org.apache.log4j.Logger;

public final class JavaTracer
{

   // GENERAL TRACES
   public static final int NONE         = 0 ; // No traces at all
   /**
    * Each flag is its own bit, starting at bit 16, so no two flags overlap.
    */
   public static final int ERROR        = 1 << 16 ; // Something wicked happened
   public static final int SPCL         = 1 << 17 ; // Special traces
   public static final int STATE        = 1 << 18 ; // State machine

   // MEDIA TRACES
   public static final int SIG          = 1 << 19 ;
   public static final int EE           = 1 << 20 ;
   public static final int ARB          = 1 << 21 ;
   public static final int DET          = 1 << 22 ;

   // SIP
   public static final int SIP_ERROR    = 1 << 23 ;
   public static final int SIP_INFO     = 1 << 24 ;
   public static final int SIP_TRACE    = 1 << 25 ;

   // VIDEO
   public static final int VT_ERROR    = 1 << 26 ;
   public static final int VT_INFO     = 1 << 27 ;
   public static final int VT_TRACE    = 1 << 28 ;

   // ALL FLAGS
   public static final int ALL = ERROR | SPCL | STATE | SIG | EE | ARB | DET | SIP_ERROR | SIP_INFO | SIP_TRACE | VT_ERROR | VT_INFO | VT_TRACE ;

   private static final Logger logMT   = Logger.getLogger( "AUDIO (C++)" );
   private static final Logger logSIP  = Logger.getLogger( "SIP (C++)" );
   private static final Logger logVT  = Logger.getLogger( "VIDEO (C++)" );

   /**
    * If loading fails, the throwable is only printed, so the class still loads and later native
    * calls throw UnsatisfiedLinkError.
    */
   static
   {
      try
      {
         System.loadLibrary( "TraceServer" ) ;
         // The class name is slash-separated, the form JNI class lookups expect.
         Init( "cip/trace/JavaTracer", "NativeTraceCallback" );
      }
      catch ( Throwable t )
      {
         t.printStackTrace();
      }
   }

   public int error( String strErr, Throwable t )
   {
      // Makes two native calls, the text and then the throwable's message, and returns only the
      // second call's result.
      FileTrace( ERROR, strErr, true );
      return FileTrace( ERROR, t.getMessage(), true );
   }

   public int vterror( String strError, Throwable t )
   {
      FileTrace( VT_ERROR, strError, true );
      return FileTrace( VT_ERROR, t.getMessage(), true );
   }

   public int trace( int nLevel, String strTrace )
   {
      return FileTrace( nLevel, strTrace, true );
   }

   public static int NativeTraceCallback( int nLevel, String strText )
   {
      // Matches single flags only, so STATE, SIG, ARB, DET or a combined value such as ERROR |
      // SIP_INFO falls to default.
      switch( nLevel )
      {
         case ERROR:
            logMT.error( strText );
            break;
            
         case SPCL:
            logMT.trace( strText );
            break;

         case EE:
            logMT.debug( strText );
            break;

         case SIP_ERROR:
            logSIP.error( strText );
            break;

         case SIP_INFO:
            logSIP.info( strText );
            break;

         case SIP_TRACE:
            logSIP.trace( strText );
            break;

         case VT_ERROR:
            logVT.error( strText );
            break;

         case VT_INFO:
            logVT.info( strText );
            break;

         case VT_TRACE:
            logVT.trace( strText );
            break;

         default:
            logMT.trace( strText );
            break;
      }
            
      // Always returns 0, whatever level arrived.
      return 0;
   }

   public static native int Init( String className, String callbackName ) ;
   public static native int FileTrace( int nLevel, String strText, boolean stack ) ;
   public static native int FlushFileTrace() ;
   public static native int UninitializeFileTrace() ;
}
