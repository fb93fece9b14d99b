/*
 * Checks where JavaTracer sends its output by replacing log4j's root appenders with one that
 * records each event as a logger|level|message string. The recorder is reinstalled before every
 * test, and each test compares the whole list, so both order and count matter. One test reads
 * trace.log from the working directory after a flush. Another feeds level flags to the static
 * native callback to check the logger and level each flag maps to.
 */
package cip.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.Test;

public class JavaTracerTest
{
   private final List<String> records = new ArrayList<>();
   private final JavaTracer tracer = new JavaTracer();

   @Before
   public void recordLog4j()
   {
      Logger root = Logger.getRootLogger();
      root.removeAllAppenders();
      // Level.ALL lets TRACE and DEBUG events reach the recorder, which the callback test expects.
      root.setLevel( Level.ALL );
      root.addAppender( new AppenderSkeleton()
      {
         protected void append( LoggingEvent event )
         {
            records.add( event.getLoggerName() + "|" + event.getLevel() + "|" + event.getMessage() );
         }

         public boolean requiresLayout()
         {
            return false;
         }

         public void close()
         {
         }
      } );
   }

   @Test
   public void traceWritesTheFileAndLog4j() throws Exception
   {
      assertEquals( 0, tracer.trace( JavaTracer.SIP_INFO, "call set up" ) );
      // Flushes first so the file holds the line before it is read.
      JavaTracer.FlushFileTrace();
      assertTrue( Files.readString( Paths.get( "trace.log" ) ).contains( "01000000 call set up\n" ) );
      assertEquals( List.of( "SIP (C++)|INFO|call set up" ), records );
   }

   @Test
   public void errorsWriteMessageThenThrowable()
   {
      tracer.error( "call failed", new Exception( "timeout" ) );
      tracer.vterror( "no codec", new Exception() );
      // An exception with no message is expected to log the text null as its second record.
      assertEquals( List.of( "AUDIO (C++)|ERROR|call failed", "AUDIO (C++)|ERROR|timeout",
            "VIDEO (C++)|ERROR|no codec", "VIDEO (C++)|ERROR|null" ), records );
   }

   @Test
   public void callbackRoutesByFlag()
   {
      int[] levels = { JavaTracer.SPCL, JavaTracer.EE, JavaTracer.SIP_ERROR, JavaTracer.SIP_TRACE,
            JavaTracer.VT_INFO, JavaTracer.VT_TRACE, JavaTracer.STATE, JavaTracer.SIG | JavaTracer.EE };
      for ( int level : levels )
      {
         JavaTracer.NativeTraceCallback( level, "x" );
      }
      // SIG combined with EE is expected as AUDIO TRACE, while EE alone gives DEBUG.
      assertEquals( List.of( "AUDIO (C++)|TRACE|x", "AUDIO (C++)|DEBUG|x", "SIP (C++)|ERROR|x", "SIP (C++)|TRACE|x",
            "VIDEO (C++)|INFO|x", "VIDEO (C++)|TRACE|x", "AUDIO (C++)|TRACE|x", "AUDIO (C++)|TRACE|x" ), records );
   }
}
