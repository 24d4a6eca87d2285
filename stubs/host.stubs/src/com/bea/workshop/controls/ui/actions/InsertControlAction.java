// Stand-in for the host IDE's "insert control" command: a popup action on a .java file that asks
// each registered insertion delegate for its wizard, opens it for the selected compilation unit
// and, after Finish, reports the control file the wizard made.
package com.bea.workshop.controls.ui.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.controls.core.model.IControlInsertionDelegateContext;
import com.bea.workshop.controls.ui.wizards.NewGenericControlFileWizard;

public class InsertControlAction implements IObjectActionDelegate
{
    public static final String DELEGATES_POINT = "host.stubs.controlInsertionDelegates";

    private ICompilationUnit _unit;

    public void setActivePart( IAction action, IWorkbenchPart targetPart )
    {
    }

    public void selectionChanged( IAction action, ISelection selection )
    {
        _unit = null;
        if ( selection instanceof IStructuredSelection )
        {
            Object o = ( (IStructuredSelection) selection ).getFirstElement();
            IFile file = o instanceof IAdaptable ? ( (IAdaptable) o ).getAdapter( IFile.class ) : null;
            if ( file != null && JavaCore.create( file ) instanceof ICompilationUnit )
                _unit = (ICompilationUnit) JavaCore.create( file );
        }
        action.setEnabled( _unit != null );
    }

    public void run( IAction action )
    {
        NewGenericControlFileWizard wizard = createWizard( _unit );
        if ( wizard == null )
            return;
        WizardDialog dialog = new WizardDialog( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard );
        if ( dialog.open() == Window.OK && wizard.getFile() != null )
            MessageDialog.openInformation( dialog.getShell(), "Insert Control",
                "Inserted control " + wizard.getFile().getFullPath() );
    }

    /** The wizard of the first registered insertion delegate, for the given compilation unit. */
    public static NewGenericControlFileWizard createWizard( final ICompilationUnit unit )
    {
        IControlInsertionDelegateContext context = new IControlInsertionDelegateContext()
        {
            public ICompilationUnit getCompilationUnit()
            {
                return unit;
            }
        };
        for ( IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor( DELEGATES_POINT ) )
        {
            try
            {
                InsertGenericControlDelegate delegate = (InsertGenericControlDelegate) e.createExecutableExtension( "class" );
                return delegate.getNewControlFileWizard( context );
            }
            catch ( CoreException ex )
            {
                LoggingService.logException( null, ex );
            }
        }
        return null;
    }
}
