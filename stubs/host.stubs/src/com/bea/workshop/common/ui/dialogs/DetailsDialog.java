// Stand-in for the host IDE's DetailsDialog: shows or hides a text area with a stack trace.
package com.bea.workshop.common.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DetailsDialog
{
    /**
     * Disposes the given area when it is shown, or creates one with t's stack trace in parent.
     * Returns the area now shown, or null.
     */
    public static Text toggleTextDetailArea( Text area, Button button, Throwable t, Composite parent, Shell shell )
    {
        if ( area != null && !area.isDisposed() )
        {
            area.dispose();
            area = null;
            button.setText( IDialogConstants.SHOW_DETAILS_LABEL );
        }
        else
        {
            area = new Text( parent, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL );
            area.setText( DialogService.stackTrace( t ) );
            GridData gd = new GridData( GridData.FILL_BOTH );
            gd.heightHint = 150;
            area.setLayoutData( gd );
            button.setText( IDialogConstants.HIDE_DETAILS_LABEL );
        }
        parent.layout( true, true );
        return area;
    }
}
