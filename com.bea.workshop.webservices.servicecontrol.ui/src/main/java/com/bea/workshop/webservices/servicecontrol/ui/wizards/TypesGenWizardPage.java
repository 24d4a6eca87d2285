package com.bea.workshop.webservices.servicecontrol.ui.wizards;

/**
 * Interface to assure all pages involved in TypesGen have these methods.
 */
public interface TypesGenWizardPage {
	/**
	 * Lets callers mark any types-generation page complete without knowing its class.
	 */
	public void setPageComplete(boolean complete);
}
