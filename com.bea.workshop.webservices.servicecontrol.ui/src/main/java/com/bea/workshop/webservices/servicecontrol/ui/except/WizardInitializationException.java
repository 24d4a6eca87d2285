package com.bea.workshop.webservices.servicecontrol.ui.except;

/**
 * Exception thrown when creation of the wizard fails.
 */
public final class WizardInitializationException
        extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private String _message;

    /**
     * Create a new wizard initialization exception
     * 
     * @param message the message, localized for the UI
     * @param cause the actual initialization problem.
     */
    public WizardInitializationException(String message, Throwable cause)
    {
        // cause must not be null. Its localized message becomes the exception message, while the
        // UI text is kept separately for getDisplayMessage.
        super(cause.getLocalizedMessage(), cause);
        _message = message;
    }

    /**
     * Obtain the message intended for display to the user.
     * 
     * @return the message, localized for the UI
     */
    public String getDisplayMessage()
    {
        return _message;
    }
}
