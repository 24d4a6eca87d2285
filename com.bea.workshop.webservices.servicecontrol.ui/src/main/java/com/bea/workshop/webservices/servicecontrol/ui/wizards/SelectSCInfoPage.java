/*
 * Builds the wizard page where the user chooses whether the service control's complex types come
 * from new Tylar types or new XMLBeans types. The constructor analyzes the project type bindings
 * for the WSDL under a progress dialog and sets an initial type family in GenInfo. createControl
 * builds two radio buttons, and initialize adjusts them from the analysis results, disabling a
 * family whose parsing failed. Each radio change writes the family and the generating-new-types
 * flag into the shared GenInfo and asks the location page to recompute its default file name.
 * getNextPage reads that flag to skip type-generation pages.
 */
package com.bea.workshop.webservices.servicecontrol.ui.wizards;

import com.bea.workshop.common.ui.dialogs.DetailsDialog;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.servicecontrol.ui.GenServiceControlPlugin;
import com.bea.workshop.webservices.servicecontrol.ui.except.TypesAnalysisFailedException;
import com.bea.workshop.webservices.servicecontrol.ui.except.WizardInitializationException;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntime;
import com.bea.workshop.webservices.servicecontrol.ui.util.GenInfo;
import com.bea.workshop.webservices.servicecontrol.ui.util.JavaProjectTypeBindings;
import com.bea.workshop.webservices.servicecontrol.ui.util.Util;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.xmlbeans.core.XMLBeansBuilderFacet;
import com.bea.workshop.xmlbeans.core.XMLBeansFacet;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class SelectSCInfoPage extends WizardPage {

  /**
   * Supplies every label, title and message text on this page, looked up by key.
   */
  private static final ResourceLoader _resourceLoader = new ResourceLoader(SelectSCInfoPage.class);

  IStructuredSelection selection;
  private GenInfo info;
  private SelectSCLocationPage locPage = null;
  private Button newXmlBeansRadio = null;
  private Button newTylarRadio = null;
  private Label messageLabel = null;
  /**
   * Set when binding analysis throws; initialize then shows the error label, title and
   * description.
   */
  boolean errorLoadingBindings = false;
  boolean showNoneLabels = false;
  boolean showExistingLabels = false;
  /**
   * Read only by initialize to pick the no-complex-types description, so it takes effect only if
   * it is set before createControl runs.
   */
  boolean noComplexSelectSCFlag = false;

  /**
   * Key under which each radio button stores its CREATE_NEW_* value through setData.
   */
  public static final String NAME = "name";

  /**
   * Appended to the plugin ID to form the help context for this page.
   */
  private static final String HELP_CONTEXT_ID = ".service_control_generation_wizard_context"; //$NON-NLS-1$

  public static final String USE_EXISTING_XML_BEANS_TYPES = "UseExistingXmlBeans";

  public static final String USE_EXISTING_TYLAR_TYPES = "UseExistingTylarTypes";

  public static final String CREATE_NEW_XML_BEANS_TYPES = "CreateNewXmlBeans";

  public static final String CREATE_NEW_TYLAR_TYPES = "CreateNewTylarTypes";

  /**
   * Family names that the constructor and getSelectedTypeFamily store into GenInfo.
   */
  public static final String FAMILY_TYLAR = "tylar";

  private static final String FAMILY_XMLBEANS = "xmlbeans_apache";

  
  private Button details;

  private Text detailsText;

  /**
   * Analysis result set by the constructor and read by every later method, so the constructor must
   * finish before createControl is called.
   */
  private JavaProjectTypeBindings projectBindings;

  public SelectSCInfoPage(IStructuredSelection selection, GenInfo geninfo, SelectSCLocationPage locPage,
      final ControlsRuntime controlsRuntime) throws WizardInitializationException {
    super(_resourceLoader.resource("page-name"));
    setTitle(_resourceLoader.resource("page-name"));
    setDescription(_resourceLoader.resource("page-desc"));
    this.selection = selection;
    info = geninfo;
    this.locPage = locPage;
 
    try {
      // With no services there is nothing to analyze; the exception thrown here is caught by the
      // outer catch below and wrapped again.
      if (info.getServiceCount() < 1)
        throw new TypesAnalysisFailedException(_resourceLoader
            .resource("NoServices"));
      else{
    	  
    	  // A one-element array lets the anonymous runnable hand back its result, because it can
    	  // only capture final locals.
    	  final JavaProjectTypeBindings[] bindings = new JavaProjectTypeBindings[1]; 
    	  ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
    	  // Forking runs the analysis off the UI thread, and passing false makes the dialog
    	  // non-cancelable; run returns once the runnable has finished.
    	  dialog.run(true, false, new IRunnableWithProgress() {
    		  public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException{
    			  try{

    				monitor.beginTask(_resourceLoader.resource("processTypeBindings"),1);
    				// The analysis counts as one unit of work and is handed to a sub-monitor of
    				// the dialog's monitor.
    				bindings[0] = controlsRuntime.getJavaProjectTypeBindings(info, Util.getJavaProject(info.getWSDLFile()), new SubProgressMonitor(monitor,1));
    			  }catch(Exception e){
    				  errorLoadingBindings = true;
    				  throw new TypesAnalysisFailedException(e);
    			  }
    			  monitor.done();
    		  }
    	  });
    	  projectBindings = bindings[0]; 

      }

      // Initial family: Tylar when there are no complex types or when any Tylar types exist,
      // otherwise XMLBeans when XMLBeans types exist, otherwise left as it was. initialize later
      // overrides this value from the radio selection.
      if (projectBindings.getNoComplexTypes()){
      	info.setSelectedTypeFamily(FAMILY_TYLAR);
      }
      
      // now that we know if the user wants to create tylar or
      // xmlbeans types or not, we set the family
      if (projectBindings.getTylarCount() > 0) {
        info.setSelectedTypeFamily(FAMILY_TYLAR);
      }
      else if (projectBindings.getXmlbeanCount() > 0) {
        info.setSelectedTypeFamily(FAMILY_XMLBEANS);
      } 
    } catch (Exception e) {
      // Any failure above, including the no-services case, is rethrown as
      // TypesAnalysisFailedException, so the page is never constructed.
      errorLoadingBindings = true;
      throw new TypesAnalysisFailedException(e);
    }

    // A Tylar parse failure stops the wizard if the WSDL has RPC-encoded bindings. It also stops
    // it if the XMLBeans library facet is missing, because initialize would then disable both
    // radios.
    if (projectBindings.getTylarException() != null) {
      if (info.hasRPCEncodedBindings()) {
        throw new WizardInitializationException(_resourceLoader
            .resource("RPCEncodedUsingTylarParseError"),
            projectBindings.getTylarException());
      }
	  
      if (!isXmlBeanLibraryFacetEnabled(info.getWSDLFile().getProject())) {
        throw new WizardInitializationException(_resourceLoader
            .resource("XmlBeansLibraryFacetNotEnabledAndError"),
            projectBindings.getTylarException());
      }
    }

  }

  public void createControl(Composite parent) {

    // Set for wizard help system
    IWorkbenchHelpSystem help = PlatformUI.getWorkbench()
        .getHelpSystem();
    help.setHelp(parent, GenServiceControlPlugin.getPluginID()
        + HELP_CONTEXT_ID);

    final Composite container = new Composite(parent, SWT.NONE);
    // Single-column grid, so the message label, both radios and the optional details button stack
    // vertically.
    GridLayout layout = new GridLayout();
    container.setLayout(layout);
    layout.numColumns = 1;
    layout.verticalSpacing = 9;

    messageLabel = new Label(container, SWT.NULL);
    messageLabel.setText("");
    GridData messageLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    messageLayoutData.horizontalSpan = 2;
    messageLabel.setLayoutData(messageLayoutData);

    // --------

    newTylarRadio = new Button(container, SWT.RADIO);
    newTylarRadio.setText(_resourceLoader.resource("new-tylar-radio-text"));
    newTylarRadio.setData(NAME, CREATE_NEW_TYLAR_TYPES);
    newTylarRadio.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Selecting either radio resyncs GenInfo; default selection does nothing.
    newTylarRadio.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        updateSelectedTypeFamily();
      }

      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });

    // ------------

    newXmlBeansRadio = new Button(container, SWT.RADIO);
    newXmlBeansRadio.setText(_resourceLoader.resource("new-xml-beans-radio-text"));
    newXmlBeansRadio.setData(NAME, CREATE_NEW_XML_BEANS_TYPES);
    GridData xmlBeansLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    newXmlBeansRadio.setLayoutData(xmlBeansLayoutData);
    newXmlBeansRadio.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent e) {
        updateSelectedTypeFamily();
      }

      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });

    final Throwable tylarException = projectBindings.getTylarException();

    final Throwable xmlbeansException = projectBindings.getXmlbeansException();

    // The details button appears for a Tylar failure, or for an XMLBeans failure only when the
    // XMLBeans library facet is installed. If both exceptions exist, the Tylar one is logged and
    // shown.
    if (tylarException != null || (xmlbeansException != null
        && isXmlBeanLibraryFacetEnabled(info.getWSDLFile().getProject()))) {

      final Throwable t = (tylarException != null ? tylarException : xmlbeansException);
      LoggingService.logException(WebServicesUIPlugin.getDefault(), t);
      
      details = new Button(container, SWT.PUSH);
      details.setText(IDialogConstants.SHOW_DETAILS_LABEL);
      details.addSelectionListener( new SelectionAdapter() {
        public void widgetSelected( SelectionEvent event )
        {
          // The returned text widget is stored so that the next click toggles the same detail
          // area.
          detailsText = DetailsDialog.toggleTextDetailArea( detailsText, details, t,
              (Composite) getControl(), getShell());
        }
      } );
    }

    // initialize needs the label and radios created above, so it runs before setControl hands the
    // container to the wizard.
    initialize();
    setControl(container);
  }

  private void initialize() {
    // Without a GenInfo nothing is configured, and the radios keep their default state.
    if (info != null) {
      newXmlBeansRadio.setEnabled(true);
      newTylarRadio.setEnabled(true);

      messageLabel.setSize(100, 100);

      if (errorLoadingBindings) {
        messageLabel.setText(_resourceLoader
            .resource("ErrorLoadingBindingsLabel"));
        setTitle(_resourceLoader.resource("ErrorLoadingBindingsTitle"));
        setDescription(_resourceLoader
            .resource("ErrorLoadingBindingsDescription"));
      }

      // The XMLBeans failure is checked first, so if both families failed, Tylar is the one left
      // selected. The failing family's radio is disabled and the other one selected, with a
      // warning.
      if (projectBindings.getXmlbeansException() != null) {
        newXmlBeansRadio.setEnabled(false);
        newXmlBeansRadio.setSelection(false);
        newTylarRadio.setSelection(true);
        setMessage(_resourceLoader.resource("xmlbeans.parse.error"), WARNING);
      }

      else if (projectBindings.getTylarException() != null) {
        newTylarRadio.setEnabled(false);
        newTylarRadio.setSelection(false);
        newXmlBeansRadio.setSelection(true);
        setMessage(_resourceLoader.resource("tylar.parse.error"), WARNING);
      }

      else {
        // With no parse failures, Tylar is the default choice.
        newXmlBeansRadio.setSelection(false);
        newTylarRadio.setSelection(true);
      }

      messageLabel.setText(_resourceLoader.resource("NoTypesJarsFound"));
      setTitle(_resourceLoader.resource("no-types-found-title"));
      if (isNoComplexSelectSCFlag()) {
          setDescription(_resourceLoader.resource("no-complex-found-desc"));
      }else{
          setDescription(_resourceLoader.resource("no-types-found-desc"));
      }
      //Ensure info.selectedTypeFamily has the initial value
      updateSelectedTypeFamily();

      // A family that needs no generated types gets alternate radio wording, but it stays
      // selectable.
      if (!projectBindings.getTylarTypesNeeded()) {
			// If there are no complex types,
			newTylarRadio.setText(_resourceLoader.resource("new-tylar-radio-no-types-needed-text"));
      }

      if (!projectBindings.getXmlbeansTypesNeeded()) {
			newXmlBeansRadio.setText(_resourceLoader.resource("new-xml-beans-radio-no-types-needed-text"));
      }
      
      IProject project = info.getWSDLFile().getProject();
      // With the XMLBeans builder facet installed, a warning appears only when complex types are
      // needed and XMLBeans parsed, worded by whether workspace auto-build is on. Otherwise a
      // missing library facet forces Tylar, disables XMLBeans and resyncs GenInfo, because the
      // selection changed after the sync above.
      if (isXmlBeanBuilderEnabled(project)) {
				if (hasComplexTypes() && projectBindings.getXmlbeansException() == null) {
					if (isAutoBuildEnabled()) {
						setMessage(_resourceLoader.resource("NoTypesFromBuilder.AutoBuild"),
								WARNING);
			
					} else {
						setMessage(_resourceLoader.resource("NoTypesFromBuilder.NoAutoBuild"),
								WARNING);	
					}
				}
      }else if( !isXmlBeanLibraryFacetEnabled(project) ) {
          setMessage(_resourceLoader.resource("XmlBeansLibraryFacetNotEnabled"), WARNING);
          newTylarRadio.setSelection(true);
          newXmlBeansRadio.setEnabled(false);
          newXmlBeansRadio.setSelection(false);
          updateSelectedTypeFamily();
      }
      
    }
  }

  private boolean isXmlBeanLibraryFacetEnabled(IProject project) {
    return XMLBeansFacet.isInstalled(project);
  }

  private boolean isAutoBuildEnabled() {
    Preferences preferences = ResourcesPlugin.getPlugin()
				.getPluginPreferences();
    // Reads the workspace auto-build preference from the resources plugin's preferences.
    return preferences.getBoolean(ResourcesPlugin.PREF_AUTO_BUILDING);
  
  }

  private boolean isXmlBeanBuilderEnabled(IProject project) {
    return XMLBeansBuilderFacet.isInstalled(project);
  }

  /**
   * Not a pure getter: it also records in GenInfo whether new types will be generated, from the
   * selected family's types-needed flag. With neither radio selected it clears that flag and
   * returns null.
   */
  private String getSelectedTypeFamily() {
    if (newXmlBeansRadio.getSelection() == true) {
      info.setGeneratingNewTypes(projectBindings.getXmlbeansTypesNeeded());
      return FAMILY_XMLBEANS;
    } else if (newTylarRadio.getSelection() == true) {
      info.setGeneratingNewTypes(projectBindings.getTylarTypesNeeded());
      return FAMILY_TYLAR;
    }
    info.setGeneratingNewTypes(false);
    return null;
  }

  private void updateSelectedTypeFamily() {
    // A null family, meaning no radio is selected, leaves GenInfo's family and the location page's
    // file name untouched.
    if (getSelectedTypeFamily() != null) {
      info.setSelectedTypeFamily(getSelectedTypeFamily());
      locPage.updateFileName();
    }
  }

  /**
   * Moves forward past each TypesGenWizardPage while no new types are being generated, marking
   * each one complete so the wizard can still finish. It stops at the first other page or at null.
   */
  public IWizardPage getNextPage() {
    IWizardPage curNext = super.getNextPage();
    // Skip pages if we will not generate new types...
    while (curNext != null) {
      if (!info.generatingNewTypes() && curNext instanceof TypesGenWizardPage) {
        ((TypesGenWizardPage) curNext).setPageComplete(true);
        curNext = curNext.getNextPage();
      } else {
        break;
      }
    }
    return curNext;
  }

  /**
   * True if either family needs types generated for the WSDL's complex types.
   */
  public boolean hasComplexTypes() {
    return (projectBindings.getTylarTypesNeeded() || projectBindings
        .getXmlbeansTypesNeeded());
  }

  /**
   * Types are needed only when complex types exist and the project has neither XMLBeans nor Tylar
   * types.
   */
  public boolean needTypes() {
    return hasComplexTypes()
        && projectBindings.getXmlbeanCount() < 1
        && projectBindings.getTylarCount() < 1;
  }

public boolean isNoComplexSelectSCFlag() {
	return noComplexSelectSCFlag;
}

public void setNoComplexSelectSCFlag(boolean noComplexSelectSCFlag) {
	this.noComplexSelectSCFlag = noComplexSelectSCFlag;
}
}
