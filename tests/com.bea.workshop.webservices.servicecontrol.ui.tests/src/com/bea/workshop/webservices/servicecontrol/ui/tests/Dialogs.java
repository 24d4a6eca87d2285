/*
 * Drives open JFace dialogs from test code through reflection, taking a shell's data as its dialog
 * object. Pressing a button calls Dialog's protected buttonPressed handler directly, and message
 * text is read from private fields. The timer callbacks of Projects.onDialogs call these helpers.
 */
package com.bea.workshop.webservices.servicecontrol.ui.tests;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/** Presses the buttons of open JFace dialogs and reads their messages. */
public class Dialogs
{
    /**
     * The dialog reacts as it does to a click, but no widget event is sent. The call throws if the
     * shell's data is not a Dialog.
     */
    public static void press( Shell shell, int buttonId ) throws Exception
    {
        Method m = Dialog.class.getDeclaredMethod( "buttonPressed", int.class );
        m.setAccessible( true );
        m.invoke( shell.getData(), buttonId );
    }

    public static void finish( Shell shell ) throws Exception
    {
        press( shell, IDialogConstants.FINISH_ID );
    }

    public static WizardDialog wizard( Shell shell )
    {
        // Throws ClassCastException when the shell belongs to some other kind of dialog.
        return (WizardDialog) shell.getData();
    }

    /** The message of a message or error dialog, with an error dialog's status, else "". */
    static String text( Shell shell )
    {
        if ( !( shell.getData() instanceof IconAndMessageDialog ) )
            return "";
        try
        {
            Field f = IconAndMessageDialog.class.getDeclaredField( "message" );
            f.setAccessible( true );
            // String.valueOf turns a null message into "null", not an exception.
            String text = String.valueOf( f.get( shell.getData() ) );
            if ( shell.getData() instanceof ErrorDialog )
            {
                Field s = ErrorDialog.class.getDeclaredField( "status" );
                s.setAccessible( true );
                // The status message follows the dialog message after " | ", so a log entry reads
                // "title: message | status".
                text += " | " + ( (IStatus) s.get( shell.getData() ) ).getMessage();
            }
            return text;
        }
        catch ( Exception e )
        {
            // A reflection failure comes back as text, so it appears in the log instead of
            // breaking the timer callback.
            return e.toString();
        }
    }
}
