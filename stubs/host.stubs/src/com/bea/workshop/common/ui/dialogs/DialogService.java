// Stand-in for the host IDE's DialogService: JFace message dialogs on the active workbench shell.
package com.bea.workshop.common.ui.dialogs;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DialogService
{
    private static final String ERROR_TITLE = "Error";
    private static final String PLUGIN_ID = "host.stubs";

    static Shell shell()
    {
        Shell active = Display.getDefault().getActiveShell();
        if ( active != null )
            return active;
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return window == null ? null : window.getShell();
    }

    public static void showInfoDialog( String title, String message )
    {
        MessageDialog.openInformation( shell(), title, message );
    }

    public static void showErrorDialog( String message )
    {
        MessageDialog.openError( shell(), ERROR_TITLE, message );
    }

    /**
     * An error dialog whose details list the throwable's stack trace.
     */
    public static void showErrorDialog( String message, Throwable t )
    {
        if ( t == null )
        {
            showErrorDialog( message );
            return;
        }
        MultiStatus status = new MultiStatus( PLUGIN_ID, IStatus.ERROR, String.valueOf( t ), t );
        for ( String line : stackTrace( t ).split( "\r?\n" ) )
            status.add( new Status( IStatus.ERROR, PLUGIN_ID, line.replace( "\t", "    " ) ) );
        ErrorDialog.openError( shell(), ERROR_TITLE, message, status );
    }

    public static boolean showConfirmDialog( String title, String message )
    {
        return MessageDialog.openConfirm( shell(), title, message );
    }

    static String stackTrace( Throwable t )
    {
        StringWriter sw = new StringWriter();
        t.printStackTrace( new PrintWriter( sw ) );
        return sw.toString();
    }
}
