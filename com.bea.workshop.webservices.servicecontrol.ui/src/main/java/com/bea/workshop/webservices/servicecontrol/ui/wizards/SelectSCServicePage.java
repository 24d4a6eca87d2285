package com.bea.workshop.webservices.servicecontrol.ui.wizards;

import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.webservices.servicecontrol.ui.GenServiceControlPlugin;
import com.bea.workshop.webservices.servicecontrol.ui.util.GenInfo;

import javax.xml.namespace.QName;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * When user invokes the &quot;Generate Service Control&quot;, <code>SelectSCServicePage</code> lets the user
 * choose a WSDL service and whether the types jar is generated for all services.
 *
 */
public class SelectSCServicePage extends WizardPage {

	
	/**
	 * Text resources for this page are looked up relative to this class.
	 */
	private static final ResourceLoader _resourceLoader = new ResourceLoader(SelectSCServicePage.class);

	private List serviceList = null;

	private GenInfo info;//keeps track type family (xmlbeans) and wsdl file, service

	private Button _generateJarForAllServices; //checkbox for generating jar for all services

	private SelectSCLocationPage locPage = null;

	private static final String HELP_CONTEXT_ID = ".service_control_generation_wizard_context";

	/**
	 * Create a new wizard page
	 */
	public SelectSCServicePage(ISelection selection, GenInfo info, SelectSCLocationPage locPage) {
		super(_resourceLoader.resource("page-title"));
		setTitle(_resourceLoader.resource("page-title"));
		setDescription(_resourceLoader.resource("page-desc"));
		
		this.info = info;
		this.locPage = locPage;
		
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		
      IWorkbenchHelpSystem help = PlatformUI.getWorkbench().getHelpSystem();
		help.setHelp(parent, GenServiceControlPlugin.getPluginID() + HELP_CONTEXT_ID);
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;

		
		//add an empty label
		Label label = new Label(container, SWT.NULL);
		
		label = new Label(container, SWT.LEFT);
		label.setText(_resourceLoader.resource("service-definition-text"));
		
		//add a service list
		serviceList = new List(container, SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY);
		GridData gd = new GridData(GridData.FILL_BOTH);
		serviceList.setLayoutData(gd);
		// GenInfo is updated before the file name is rebuilt, because the default jar name reads
		// the selected service from GenInfo.
		serviceList.addSelectionListener(
	      new SelectionListener() {
		      public void widgetSelected(SelectionEvent e) {
		    	  updateSelectedServiceName();
		    	  locPage.updateFileName();
		       }
		       public void widgetDefaultSelected(SelectionEvent e) {
		       }
		    }
		);
		
		//generate a jar file for all services checkbox 
		_generateJarForAllServices = new Button(container, SWT.CHECK);
		// The box starts checked. initialize() copies this state into GenInfo, so select-all is on
		// until the user clears it.
		_generateJarForAllServices.setSelection(true);
		_generateJarForAllServices.setText(_resourceLoader.resource("generate-typesjar-forall"));
		_generateJarForAllServices.addSelectionListener(
			      new SelectionListener() {
				      public void widgetSelected(SelectionEvent e) {
				         Button button = (Button)e.getSource();
				         info.setSelectAllServices(button.getSelection());
				         locPage.updateFileName();
				       }
				       public void widgetDefaultSelected(SelectionEvent e) {
				       }
				    }
				); 
			
		_generateJarForAllServices.setLayoutData(gd);

		// Must run after the list and the checkbox exist: updateSelectedServiceName() reads the
		// checkbox and would throw NullPointerException earlier.
		initialize();
		setControl(container);
			
	}

	/**
	 * Tie up data from GenInfo to UI
	 */
	private void initialize() {
		//populate service list in UI
		if (info != null && info.getServiceCount() > 0) {
			//Populate service list
			QName[] services = info.getServiceQNamesForSC();
			if (services != null) {
				for (int idx = 0; idx < services.length; ++idx) {
					//set WSDL service name in list
					String name = services[idx].getLocalPart();
					if (serviceList != null) {
						// Items are keyed by index, so two services with the same local part in
						// different namespaces keep their own QNames.
						serviceList.add(name);
						//associate qualified name with list item
						serviceList.setData(String.valueOf(idx), services[idx]);
					}
					
				}
				if (serviceList != null) {
					// Selecting from code fires no SWT selection event, so GenInfo is updated by
					// the explicit call below.
					serviceList.select(0);//select first item in list and update GenInfo
				}
			}
			//set selected service name in info
			updateSelectedServiceName();
		} 
	}


	/**
	 * Read the currently selected service name from UI. 
	 * 
	 * @return QName value of the service name, or the one already in GenInfo if none is selected.
	 */
	private QName getSelectedServiceQName() {
		// Falls back to GenInfo's current service when the list is absent or nothing is selected.
		if (serviceList == null) {
			return info.getSelectedServiceQName();
		}
		String [] selected = serviceList.getSelection();
		if (selected.length < 1) {
			// Default to value already in service
			return info.getSelectedServiceQName(); 
		}
		if (selected[0] == null) {
			// Default to value already in service
			return info.getSelectedServiceQName(); 
		}
		return (QName)serviceList.getData(String.valueOf(serviceList.getSelectionIndex()));
	
	}

	/**
	 * Read selected service name and update GenInfo.
	 */
	private void updateSelectedServiceName() {
		info.setSelectedServiceByQName(getSelectedServiceQName());
		// The name is built before select-all is copied from the checkbox on the next line, so it
		// uses the flag already in GenInfo.
		locPage.setFileName(locPage.getDefaultFileName()); //fills the name in whenever either selection is changed.
		info.setSelectAllServices(_generateJarForAllServices.getSelection());
	}
}
