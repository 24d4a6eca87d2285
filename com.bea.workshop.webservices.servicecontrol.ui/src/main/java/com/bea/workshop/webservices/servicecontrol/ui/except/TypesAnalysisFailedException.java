package com.bea.workshop.webservices.servicecontrol.ui.except;

import com.bea.workshop.webservices.servicecontrol.ui.runtimes.BindingsException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Unchecked exception used to indicate that Type Analysis Failed.
 */
public class TypesAnalysisFailedException extends
		RuntimeException
{
	private static final long serialVersionUID = 1L;


	public TypesAnalysisFailedException(Exception e)
	{
		super(e);
	}
	
	public TypesAnalysisFailedException(String msg)
	{
        super(msg);
    }

	// Special support for printing out the stack traces of BindingsExceptions --
	// want to print out all causes, too.
	
	/**
	 * @see Throwable#printStackTrace()
	 */
	@Override
    public void printStackTrace(PrintWriter s)
	{
		Throwable cause = getCause();
		
		// Only a BindingsException with exactly two causes gets the split output: index 0 is
		// printed as the JAX-RPC cause and index 1 as the XmlBeans cause. Anything else falls back
		// to the standard trace.
		if (cause instanceof BindingsException)
		{
			BindingsException bce = (BindingsException) cause;
			
			if (bce.getCauses() != null && bce.getCauses().length == 2)
			{
				s.println("Types analysis failed for both JAX-RPC and XmlBeans.");
				
				s.println("BEGIN JAX-RPC CAUSE");
				bce.getCauses()[0].printStackTrace(s);
				s.println("END JAX-RPC CAUSE");
				
				s.println("BEGIN XMLBEANS CAUSE");
				bce.getCauses()[1].printStackTrace(s);
				s.println("END XMLBEANS CAUSE");
				
				return;
			}
		}
		
		super.printStackTrace(s);
	}
	
	/**
	 * @see Throwable#printStackTrace()
	 */
	@Override
    public void printStackTrace(PrintStream s)
	{
		// Routes through the PrintWriter overload so both outputs share one format. The flush
		// pushes buffered text to the stream without closing it.
		PrintWriter pw = new PrintWriter(s);
		printStackTrace(pw);
		pw.flush();
	}
	
}
