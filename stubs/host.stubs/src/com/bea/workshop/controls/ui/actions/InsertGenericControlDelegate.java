// Stand-in for the host IDE's InsertGenericControlDelegate: gives the wizard that makes the control
// to insert. Delegates register on the extension point host.stubs.controlInsertionDelegates.
package com.bea.workshop.controls.ui.actions;

import com.bea.workshop.controls.core.model.IControlInsertionDelegateContext;
import com.bea.workshop.controls.ui.wizards.NewGenericControlFileWizard;

public abstract class InsertGenericControlDelegate
{
    protected abstract NewGenericControlFileWizard getNewControlFileWizard( IControlInsertionDelegateContext context );
}
