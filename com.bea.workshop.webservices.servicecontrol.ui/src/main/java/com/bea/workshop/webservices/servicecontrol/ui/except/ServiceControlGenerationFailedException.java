package com.bea.workshop.webservices.servicecontrol.ui.except;

/**
 * Unchecked exception used to indicate that Service Control Generation Failed.
 */
public class ServiceControlGenerationFailedException extends RuntimeException
{

	private static final long serialVersionUID = 1L;


	/**
	 * Wraps a checked exception so it can pass through methods that declare none.
	 */
	public ServiceControlGenerationFailedException(Exception e)
	{
		super(e);
	}
	
}
