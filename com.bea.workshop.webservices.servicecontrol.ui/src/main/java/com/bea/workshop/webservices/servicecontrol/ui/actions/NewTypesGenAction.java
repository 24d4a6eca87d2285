/*
 * Lets a user generate types from a selected file. selectionChanged records the structured
 * selection and enables the action only when its first element is an IFile in a project that
 * ControlsProjectUtil reports as a Beehive and WLS controls project. run then gets a
 * ControlsRuntime for that project and has ProcessServiceInfo analyze the file. If the analysis
 * records a failure, run shows it in an error dialog; otherwise it opens GenerateTypesWizard with
 * the analysis result. Once obtained, the runtime is closed in a finally block on every path.
 */
package com.bea.workshop.webservices.servicecontrol.ui.actions;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.controls.core.ControlsProjectUtil;
import com.bea.workshop.webservices.servicecontrol.ui.GenerateTypesWizard;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntime;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntimeFactory;
import com.bea.workshop.webservices.servicecontrol.ui.util.Log;
import com.bea.workshop.webservices.servicecontrol.ui.util.ProcessServiceInfo;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class NewTypesGenAction implements IObjectActionDelegate
{

	/**
	 * Set by selectionChanged and read by getSelectedFile; run also passes it to the wizard.
	 */
	private IStructuredSelection selection;

	public NewTypesGenAction()
	{
		super();
	}

	/**
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(IAction,
	 *      IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action)
	{
		ControlsRuntime controlsRuntime = null;

		try
		{
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	
			ProcessServiceInfo serviceInfoProcessor = null;
			
			try
			{
				// The runtime is created before the analysis because ProcessServiceInfo needs it.
				// Once it is assigned, the finally block closes it, even on the early returns
				// below.
				controlsRuntime = ControlsRuntimeFactory.getInstance().getControlsRuntime(getSelectedFile().getProject());
	  			serviceInfoProcessor = new ProcessServiceInfo(getSelectedFile(), controlsRuntime);
				boolean success;
				success = serviceInfoProcessor.launch();
				// A false result from launch ends the action quietly, with no dialog.
				if (!success)
				{
					return;
				}
			}
			catch (InterruptedException e)
			{
				// cancelled -- get out
				Log.log(e);
				return;
			}
			assert serviceInfoProcessor != null;
			
			// The analysis can finish without throwing yet still record a failure in the info; in
			// that case the stored message is shown and the wizard is skipped.
			if (serviceInfoProcessor.getInfo().getAnalysisFailureThrowable() != null)
			{
				DialogService.showErrorDialog(serviceInfoProcessor.getInfo().getAnalysisFailureMessage());

				return;
			}
	
			GenerateTypesWizard wiz = new GenerateTypesWizard(selection, serviceInfoProcessor.getInfo());
			WizardDialog wd = new WizardDialog(shell, wiz);
			wd.open();
		}
		finally
		{
			if (controlsRuntime != null)
			{
				controlsRuntime.close();
			}
		}
	}

		
	private IFile getSelectedFile()
	{
		// Only an element that is itself an IFile counts; anything else yields null, which keeps
		// the action disabled.
		if (selection != null && (selection.getFirstElement() instanceof IFile))
		{
			return (IFile) selection.getFirstElement();
		}
		return null;
	}


	public void selectionChanged(IAction action, ISelection aSelection)
	{
		boolean enableAction = false;
		
		if (aSelection instanceof IStructuredSelection)
		{
			selection = (IStructuredSelection) aSelection;
			IFile wsdlFile = getSelectedFile();
			if (wsdlFile != null)
			{
				IProject project = wsdlFile.getProject();
				
				if (ControlsProjectUtil.isBeehiveAndWlsControlsProject(project))
				{
					enableAction = true;
				}
			}
		}
		
		action.setEnabled(enableAction);	
	}
}
