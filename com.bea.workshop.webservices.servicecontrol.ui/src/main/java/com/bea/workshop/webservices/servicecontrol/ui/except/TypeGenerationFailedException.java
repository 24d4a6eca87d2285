/*
 * Unchecked exception for a failed type generation, carrying a message, a cause, or both.
 */
package com.bea.workshop.webservices.servicecontrol.ui.except;

/**
 * Unchecked exception used to indicate that Type Generation Failed.
 */
public class TypeGenerationFailedException extends RuntimeException
{

	private static final long serialVersionUID = 1L;


	public TypeGenerationFailedException(Exception e)
	{
		// Passes a null message, so getMessage returns null instead of the cause's text.
		this(null, e);
	}
	
	public TypeGenerationFailedException(String message, Exception e)
	{
		super(message, e);
	}

	public TypeGenerationFailedException(String message)
	{
		super(message);
	}
}
