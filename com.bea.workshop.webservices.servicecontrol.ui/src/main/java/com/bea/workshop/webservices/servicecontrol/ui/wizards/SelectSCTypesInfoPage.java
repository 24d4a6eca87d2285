package com.bea.workshop.webservices.servicecontrol.ui.wizards;

import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.webservices.servicecontrol.ui.GenServiceControlPlugin;
import com.bea.workshop.webservices.servicecontrol.ui.util.GenInfo;
import com.bea.workshop.webservices.servicecontrol.ui.util.Util;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * When user invokes the &quot;Generate Types Jar For Service&quot;,
 * <code>SelectSCTypesInfoPage</code> lets the user choose a type family and,
 * if there are several, a WSDL service.
 * 
 */
public class SelectSCTypesInfoPage extends WizardPage implements TypesGenWizardPage {

	private static final ResourceLoader _resourceLoader = new ResourceLoader(SelectSCTypesInfoPage.class);

	private Combo serviceListCombo = null;

	private Combo typeFamilyCombo = null;

	private GenInfo info;// keeps track type family (xmlbeans) and wsdl file,
							// service

	private SelectTypesLocationPage locPage = null;

	private static final String HELP_CONTEXT_ID = ".generate_wsdl_types_jar_context";

	/**
	 * Create a new wizard page
	 */
	public SelectSCTypesInfoPage(ISelection selection, GenInfo info, SelectTypesLocationPage locPage) {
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
		layout.numColumns = 2;
		layout.verticalSpacing = 9;

		//add a type family combo box
		Label label = new Label(container, SWT.NULL);
		label.setText(_resourceLoader.resource("type-family-text"));

		typeFamilyCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		typeFamilyCombo.setLayoutData(gd);

		// initialize() calls updateSelectedTypeFamily() itself after selecting the first entry,
		// rather than relying on this listener.
		typeFamilyCombo.addModifyListener(
			      new ModifyListener() {
				      public void modifyText(ModifyEvent e) {
				         updateSelectedTypeFamily();
				       }
				    }
				);

		//add a service combo box
		if (info.getServiceCount() > 1) {
			label = new Label(container, SWT.NULL);
			label.setText(_resourceLoader.resource("service-name-text"));

			serviceListCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			serviceListCombo.setLayoutData(gd);

			serviceListCombo.addModifyListener(
			      new ModifyListener() {
				      public void modifyText(ModifyEvent e) {
				         updateSelectedServiceName();
				       }
				    }
				);
		}

		// Must run after both combos are built, since it fills and selects them.
		initialize();
		setControl(container);

	}

	/**
	 * Tie up data from GenInfo to UI
	 */
	private void initialize() {
		//populate combo boxes in UI
		if (info != null) {
			//Populate type family list
			String[] typeFamilies = info.getTypeFamilies();
			if (typeFamilies != null) {
				for (int idx = 0; idx < typeFamilies.length; ++idx) {
					//set type family in combo box
					typeFamilyCombo.add(_resourceLoader.resource(typeFamilies[idx] + "text"));
					//associate type family text with ID
					typeFamilyCombo.setData(typeFamilies[idx], typeFamilies[idx]);
				}
				// updateSelectedTypeFamily() below pushes this first choice into GenInfo.
				typeFamilyCombo.select(0); // select first item in list and
											// update GenInfo
			}
			//set selected type family in info
			updateSelectedTypeFamily();

			//Populate service list
			if (info.getServiceCount() > 1) {
				// This uses getServiceQNames(), not the getServiceQNamesForSC() list of the
				// service control page.
				QName[] services = info.getServiceQNames();
				if (services != null) {
					for (int idx = 0; idx < services.length; ++idx) {
						//set WSDL service name in combo box
						String name = services[idx].getLocalPart();
						if (serviceListCombo != null) {
							serviceListCombo.add(name);
							//associate qualified name with combo item
							serviceListCombo.setData(String.valueOf(idx), services[idx]);
						}
					}
					if (serviceListCombo != null) {
						serviceListCombo.select(0);// select first item in list
													// and update GenInfo
					}
				}
				//set selected service name in info
				updateSelectedServiceName();
			}
			IFile wsdl = info.getWSDLFile();
			if (wsdl != null && wsdl.getProject() != null) {
				// Only a warning; page completion is not affected.
				if (Util.isXBeansBuilderEnabled(wsdl.getProject())) {
					String xbeansBuilderPresentDuringTypesGenWarning = _resourceLoader.resource("xbeans-builder-present-during-types-gen-warning");
					setMessage(xbeansBuilderPresentDuringTypesGenWarning, WizardPage.WARNING);
				}
			}
		}
	}

	/**
	 * Read the currently selected service name from UI.
	 * 
	 * @return QName value of the service name or null if not set.
	 */
	private QName getSelectedServiceQName() {
		// Null when there is one service or none, because the combo was never created.
		if (serviceListCombo == null)
			return null;
		int idx = serviceListCombo.getSelectionIndex();
		if (idx < 0)
			return null;//no selection
		if (serviceListCombo.getItem(idx) == null)
			return null;
		return (QName) serviceListCombo.getData(String.valueOf(idx));
	}

	/**
	 * Read the currently selected type family name from UI.
	 * 
	 * @return name of the type family
	 */
	private String getSelectedTypeFamily() {
		String[] typeFamilies = info.getTypeFamilies();
		int idx = typeFamilyCombo.getSelectionIndex();
		if (idx < 0)
			return null;//no selection
		// Relies on combo index idx matching the same position in info.getTypeFamilies(). Returns
		// the family ID, not the shown text.
		return (String) typeFamilyCombo.getData(typeFamilies[idx]);
	}

	/**
	 * Read selected service name and update GenInfo.
	 */
	private void updateSelectedServiceName() {
		// GenInfo is updated first so the default file name picks up the new service.
		info.setSelectedServiceByQName(getSelectedServiceQName());
		locPage.setFileName(locPage.getDefaultFileName());
	}

	/**
	 * Read selected type family and update GenInfo.
	 */
	private void updateSelectedTypeFamily() {
		info.setSelectedTypeFamily(getSelectedTypeFamily());
		locPage.setFileName(locPage.getDefaultFileName());
	}
}
