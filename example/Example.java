/*
 * Configures log4j, sends one trace and one error through a tracer, then flushes the trace file.
 */
import cip.trace.JavaTracer;
import org.apache.log4j.BasicConfigurator;

public class Example
{
   public static void main( String[] args )
   {
      BasicConfigurator.configure();
      JavaTracer tracer = new JavaTracer();
      tracer.trace( JavaTracer.SIP_INFO, "call set up" );
      tracer.error( "call failed", new Exception( "timeout" ) );
      JavaTracer.FlushFileTrace();
   }
}
