/*
 * Bundles the failures of a types analysis into one exception. With exactly two causes its trace
 * prints both between BEGIN and END markers; any other case prints the usual trace.
 */
package com.bea.workshop.webservices.servicecontrol.ui.runtimes;

import java.io.PrintStream;
import java.io.PrintWriter;

public class BindingsException extends Exception {

	private static final long serialVersionUID = 1L;
	private Throwable[] causes;
	
	public BindingsException(Throwable[] causes) {
		super();
		this.causes = causes;
	}

	/**
	 * @return Returns the causes.
	 */
	public Throwable[] getCauses() {
		return causes;
	}
	
    public void printStackTrace( PrintWriter s )
    {
    	// Index 0 is printed as the JAX-RPC cause, index 1 as the XmlBeans cause.
    	if (getCauses() != null && getCauses().length == 2) {
            s.println("Types analysis failed for both JAX-RPC and XmlBeans.");
            
            s.println("BEGIN JAX-RPC CAUSE");
            getCauses()[0].printStackTrace(s);
            s.println("END JAX-RPC CAUSE");
            
            s.println("BEGIN XMLBEANS CAUSE");
            getCauses()[1].printStackTrace(s);
            s.println("END XMLBEANS CAUSE");

            return;
    	}
    	
    	super.printStackTrace(s);
    }

    public void printStackTrace( PrintStream s )
    {
        PrintWriter pw=new PrintWriter(s); 
        printStackTrace(pw); 
        // Flushes without closing, so output reaches the caller's stream.
        pw.flush();
    }	

}
