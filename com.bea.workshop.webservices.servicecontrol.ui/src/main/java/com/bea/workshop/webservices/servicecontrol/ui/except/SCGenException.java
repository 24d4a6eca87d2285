package com.bea.workshop.webservices.servicecontrol.ui.except;

/**
 * A general Service Control Generation exception.  
 */
public class SCGenException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Identifier given by the thrower, such as WSDL_ANALYSIS_FAILED, and kept separate from the
	 * message text.
	 */
	private String id = null;
	

	/**
	 * Every id constant is this prefix plus a suffix.
	 */
	public static final String PREFIX = "com.bea.workshop.webservices.servicecontrol.ui.SCGenException-";

	/** 
	 * Indicates WSDL analysis failed.  This is used as the exception id
	 * when analysis has failed.
	 */
	public static final String WSDL_ANALYSIS_FAILED = PREFIX + "WSDL_ANALYSIS_FAILED";

	public SCGenException(String messageId, String message, Throwable ex)
	{
		super(message, ex);
		id = messageId;
	}
	
	public SCGenException(String messageId, String message)
	{
		super(message);
		id = messageId;
	}
	
	public String getExceptionId()
	{
		return id;
	}
	
}
