// Stand-in for the host IDE's NewGenericControlFileWizard: a wizard that creates a control file.
package com.bea.workshop.controls.ui.wizards;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public abstract class NewGenericControlFileWizard extends Wizard
{
    public abstract IWizardPage createParamPage();

    /** The control file created by Finish, or null. */
    public abstract IFile getFile();
}
