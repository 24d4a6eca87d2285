package com.bea.workshop.webservices.servicecontrol.ui.actions;

import com.bea.workshop.controls.core.model.IControlInsertionDelegateContext;
import com.bea.workshop.controls.ui.actions.InsertGenericControlDelegate;
import com.bea.workshop.controls.ui.wizards.NewGenericControlFileWizard;
import com.bea.workshop.webservices.servicecontrol.ui.GenerateSCWizard;

import org.eclipse.core.resources.IProject;

/**
 * The InsertServiceControlDelegate class uses the GenerateSCWizard to
 * create a service control from a wsdl.
 */
public class InsertServiceControlDelegate extends InsertGenericControlDelegate
{
	/**
	 * Specifies the new control file wizard to use for creating the control.
	 */
	@Override
	protected NewGenericControlFileWizard getNewControlFileWizard(IControlInsertionDelegateContext context)
	{
		// The wizard is built from the project that owns the compilation unit being edited, not
		// from a workbench selection.
		IProject proj = context.getCompilationUnit().getJavaProject().getProject();
		return new GenerateSCWizard(proj);
	}
}
