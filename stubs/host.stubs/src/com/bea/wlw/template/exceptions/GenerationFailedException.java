// Stand-in for the host IDE's GenerationFailedException: a template could not be rendered.
package com.bea.wlw.template.exceptions;

public class GenerationFailedException extends Exception
{
    private static final long serialVersionUID = 1L;

    public GenerationFailedException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
