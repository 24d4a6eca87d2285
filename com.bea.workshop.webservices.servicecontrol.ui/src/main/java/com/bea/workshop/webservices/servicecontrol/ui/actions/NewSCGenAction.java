package com.bea.workshop.webservices.servicecontrol.ui.actions;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.controls.core.ControlsProjectUtil;
import com.bea.workshop.webservices.servicecontrol.ui.GenServiceControlPlugin;
import com.bea.workshop.webservices.servicecontrol.ui.GenerateSCWizard;
import com.bea.workshop.webservices.servicecontrol.ui.except.TypesAnalysisFailedException;
import com.bea.workshop.webservices.servicecontrol.ui.except.WizardInitializationException;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntime;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntimeFactory;
import com.bea.workshop.webservices.servicecontrol.ui.util.Log;
import com.bea.workshop.webservices.servicecontrol.ui.util.ProcessServiceInfo;
import com.bea.workshop.webservices.servicecontrol.ui.util.Util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * The action called when an wsdl file is acted upon in the Application view.
 * The wsdl needs to be analyzed to prior to launching the wizard.  Because this can
 * take some time, a progress bar is shown while the processserviceinfo runnable runs.
 * When the runnable is done, we need to check for errors and then bring up the wizard.
 */
public class NewSCGenAction implements IActionDelegate
{

	private final static  ResourceLoader _resourceLoader = new ResourceLoader(NewSCGenAction.class);
	
	private IStructuredSelection selection;

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	/*
	 * When this runs, we need to bring up a dialog with a progress bar.
	 * Launch the ProcessServiceInfo runnable using the progress dialog.  
	 * The runnable will calculate fault types from the wsdl.  Then, when it is done,
	 * check for any errors and then bring up the GenerateSCWizard.
	 */
	public void run(IAction action)
	{
		ControlsRuntime controlsRuntime = null;

		try
		{
			IFile wsdlFile;
			// Check if the resource is in the java source folder or source folder set in the Java Build Path in project properties.
			boolean isOnSourcePath = false;
			
			try
			{
				wsdlFile = getSelectedFile();
				isOnSourcePath = Util.isFileOnJavaSrcOrXBeanSrc(wsdlFile);
			}
			catch (Exception ex)
			{
				Log.log(ex);
			}

			// Any exception while resolving the file or checking its location leaves
			// isOnSourcePath false, so the user sees the refusal dialog rather than an error.
			if (!isOnSourcePath)
			{
				DialogService.showInfoDialog(
			                _resourceLoader.resource("RefuseGenMessageDialogTitle"),
			                _resourceLoader.resource("SCGenErrorWSDLNotOnSourcePath"));
                
                return;
			}

			ProcessServiceInfo serviceInfoProcessor = null;
			
			try
			{
				// The runtime is obtained before analysis and closed in the finally block on every
				// exit path, including the early returns below.
				controlsRuntime = ControlsRuntimeFactory.getInstance().getControlsRuntime(getSelectedFile().getProject());
	  			serviceInfoProcessor = new ProcessServiceInfo(getSelectedFile(), controlsRuntime);
				boolean success;
				// A false result from launch ends the action with no dialog, and an
				// InterruptedException is handled the same way.
				success = serviceInfoProcessor.launch();
				if (!success)
				{
					return;
				}
			}
			catch (InterruptedException e)
			{
				return;
			}
			assert serviceInfoProcessor != null;
			
			// Analysis can complete yet record a failure; its message is shown and the wizard is
			// never built.
			if (serviceInfoProcessor.getInfo().getAnalysisFailureThrowable() != null)
			{
				DialogService.showErrorDialog(serviceInfoProcessor.getInfo().getAnalysisFailureMessage());

				return;
			}

			try
			{
				GenerateSCWizard wiz = new GenerateSCWizard(selection, serviceInfoProcessor.getInfo());
				WizardDialog wd = new WizardDialog(PlatformUI.getWorkbench()
						.getDisplay().getActiveShell(), wiz);
				wd.open();
			}
			catch (TypesAnalysisFailedException e)
			{
				String errMessage = Util.getRootCause(e);
				DialogService.showErrorDialog(_resourceLoader.resource("WSDLAnalysisExceptionMessagePreface") + " " + errMessage, e);
				LoggingService.logException(GenServiceControlPlugin.getDefault(), e);
			}
			catch (WizardInitializationException wie)
			{
				// The display message is the UI text; the cause is passed as detail and is what
				// gets logged.
				DialogService.showErrorDialog(wie.getDisplayMessage(), wie.getCause());
				LoggingService.logException(GenServiceControlPlugin.getDefault(), wie.getCause());
			}
			catch (AssertionError e)
			{
				// An AssertionError raised while the wizard is created or shown is reported and
				// logged like a types-analysis failure instead of leaving the action.
				String errMessage = Util.getRootCause(e);
				DialogService.showErrorDialog(_resourceLoader.resource("WSDLAnalysisExceptionMessagePreface") + " " + errMessage, e);
				LoggingService.logException(GenServiceControlPlugin.getDefault(), e);
			}
		}
		finally
		{
			if (controlsRuntime != null)
			{
				controlsRuntime.close();
			}
		}

	}

		
	/**
	 * Returns the IFile adapter of the first selected element, or null when that element is not
	 * IAdaptable or has no IFile adapter. Needs selectionChanged to have stored a selection first.
	 */
	private IFile getSelectedFile()
	{
		Object obj = selection.getFirstElement();
		if (obj instanceof IAdaptable)
		{
			IAdaptable adaptable = (IAdaptable) obj;
			return (IFile) adaptable.getAdapter(IFile.class);
		}
		return null;
	}


	public void selectionChanged(IAction action, ISelection aSelection)
	{
		boolean enableAction = false;
		
		if (aSelection instanceof IStructuredSelection)
		{
			// The selection is stored even when the action ends up disabled, because run reads it
			// later.
			selection = (IStructuredSelection) aSelection;
			IFile wsdlFile = getSelectedFile();
			if (wsdlFile != null)
			{
				IProject project = wsdlFile.getProject();
				
				// Enabled only for a file whose project isBeehiveAndWlsControlsProject accepts.
				if (ControlsProjectUtil.isBeehiveAndWlsControlsProject(project))
				{
					enableAction = true;
				}
			}
		}
		
		action.setEnabled(enableAction);
	}
}
