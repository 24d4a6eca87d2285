package com.bea.workshop.webservices.servicecontrol.ui.util;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.servicecontrol.ui.GenServiceControlPlugin;
import com.bea.workshop.webservices.servicecontrol.ui.except.TypesAnalysisFailedException;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntime;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This IRunnableWithProgress analyzes a WSDL file with the controls runtime
 * and produces the GenInfo used for service control generation
 */
public class ProcessServiceInfo implements IRunnableWithProgress {
    /**
     * Stays null until run succeeds. It is also null if createGenInfo throws.
     */
    private GenInfo info = null;
    private IFile _wsdlFile;
    private ControlsRuntime controlsRuntime;
    private static final ResourceLoader _resourceLoader = new ResourceLoader( ProcessServiceInfo.class );    

    /**
     * Constructor
     *
     * @param wsdlFile WSDL file to analyze
     * @param controlsRuntime runtime used for the analysis
     */
    public ProcessServiceInfo(IFile wsdlFile, ControlsRuntime controlsRuntime) {
        this.controlsRuntime = controlsRuntime;
        _wsdlFile = wsdlFile;
    }

    /**
     * Get the GenInfo that is the product of running this operation
     * 
     * @return GenInfo
     */
    public GenInfo getInfo() {
        return info;
    }

    /**
     * Launch this IRunnableWithProgress with a ProgressMonitorDialog
     * 
     * @return true if success, false if failure occurs
     * @throws InterruptedException
     */
    public boolean launch() throws InterruptedException {
        // Shows an error instead of starting the dialog when the project has no runtime.
        if (controlsRuntime == null) {
            DialogService.showErrorDialog(_resourceLoader.resource("NoRuntime", new Object[0])); //$NON-NLS-1$
            return false;
        }
        
        final Shell shell = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getShell();
        final ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);

        try {
            // Runs forked and cancellable. A cancel throws InterruptedException, which propagates
            // to the caller.
            dialog.run(true, true, this);
        } catch (InvocationTargetException e) {
            // Failures from run arrive wrapped. The root cause is shown to the user and logged.
            final Throwable cause = e.getTargetException();
            final String errMessage = Util.getRootCause(cause);
            DialogService.showErrorDialog(_resourceLoader.resource("WSDLAnalysisExceptionMessagePreface", new Object[0]) + " " //$NON-NLS-1$
                    + errMessage, cause);
            LoggingService.logException(GenServiceControlPlugin.getDefault(), cause);
            return false;
        }

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
     */    
    public void run(IProgressMonitor aMonitor)
            throws java.lang.reflect.InvocationTargetException,
            java.lang.InterruptedException {

        try {
            final String msg = _resourceLoader.resource("analyzingWsdlMsg", new Object[0]); //$NON-NLS-1$
            // The total of 4 work units is fixed, but only two are reported before done.
            aMonitor.beginTask(msg, 4);
            aMonitor.worked(1);
            
            info = controlsRuntime.createGenInfo(_wsdlFile, aMonitor);
            // The runtime is closed only after a successful analysis.
            controlsRuntime.close();
            aMonitor.worked(1);

            aMonitor.done();
        } catch (Exception e) {
            // Record the failure on the info if one was created
            if (info != null)
                info.setAnalysisFailureInfo(e, _resourceLoader.resource("WSDLAnalysisFailureMessage", new Object[0])); //$NON-NLS-1$
            // Every failure, including a failure in close, is rethrown wrapped so launch can
            // report it.
            throw new TypesAnalysisFailedException(e);
        }
    }
}
