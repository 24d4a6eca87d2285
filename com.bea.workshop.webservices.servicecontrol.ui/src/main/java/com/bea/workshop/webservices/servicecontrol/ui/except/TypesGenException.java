/*
 * Checked exception for type generation that carries a string id next to its message, so callers
 * can tell kinds of failure apart.
 */
package com.bea.workshop.webservices.servicecontrol.ui.except;

/**
 * A general Type Generation exception
 */
public class TypesGenException extends Exception
{
	private static final long serialVersionUID = 1L;

	private String exceptionId = null;
	

	public static final String PREFIX = "com.bea.workshop.webservices.servicecontrol.ui.BindingsCheckException-";

	/**
	 * Ids are built by appending a code to PREFIX; INVALID_WSDL is the only id this class defines.
	 */
	public static final String INVALID_WSDL = PREFIX + "01";

	public TypesGenException(String messageId, String message, Throwable ex)
	{
		super(message, ex);
	    exceptionId = messageId;
	}

	public TypesGenException(String messageId, String message)
	{
		super(message);
		exceptionId = messageId;
	}

	public String getExceptionId()
	{
		return exceptionId;
	}
}
