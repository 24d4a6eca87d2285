package com.bea.workshop.webservices.servicecontrol.ui.wizards;

import com.bea.workshop.common.ui.wizards.ContainerContentProvider;
import com.bea.workshop.common.ui.wizards.NewFileWizardPage;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.web.project.core.util.WebProject;
import com.bea.workshop.web.project.core.util.WebProjectManager;
import com.bea.workshop.webservices.servicecontrol.ui.util.GenInfo;
import com.bea.workshop.webservices.servicecontrol.ui.util.Util;
import com.bea.workshop.wls.core.WlsEarUtil;

import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;

/**
 * Page that picks the folder and name of the generated types jar. Its setFileName() is driven by
 * the selection pages.
 */
public class SelectTypesLocationPage extends NewFileWizardPage implements TypesGenWizardPage {
	private static final String JAR_FILE_EXTENSION = "jar";

	private IFile typeFile = null; // jar file output from this page

	private IStructuredSelection wsdl;

	private GenInfo info;

	private static final ResourceLoader _resourceLoader = new ResourceLoader(SelectTypesLocationPage.class);

	private Button _overrideJarCheckBox;

	private String _warningMsg;

	/**
	 * Create a new wizard page
	 */
	public SelectTypesLocationPage(IStructuredSelection wsdl, GenInfo info) {
		super("selectTypesLocationPage", wsdl);

		this.wsdl = wsdl;
		this.info = info;

		setTitle(_resourceLoader.resource("PageTitle"));
		setDescription(_resourceLoader.resource("PageDescription"));

		// fill in default JAR dir and filename
		IPath path = getDefaultTypesLocation();
		setContainerFullPath(path);
		// GenInfo may hold no type family yet; getDefaultFileName() then uses "xmlbeans".
		String typeJarFilename = getDefaultFileName();
		setFileName(typeJarFilename);
	}
	
	public void setVisible(boolean value) {
		super.setVisible(value);
		if (value) {
			// Each warning shows once, since its flag is cleared after display. Lib-not-found
			// takes precedence over several EARs.
			if (info.showLibNotFound()) {
				MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					_resourceLoader.resource("MustBeAssociatedWithAnEARTitle"),
					_resourceLoader.resource("MustBeAssociatedWithAnEARText"));
				info.setShowLibNotFound(false);
			} else if (info.showMultiLibFound()) {
				MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					_resourceLoader.resource("MoreThanOneEARTitle"),
					_resourceLoader.resource("MoreThanOneEARText"));
				info.setShowMultiLibFound(false);
			} 
			// The external warning is set again each time the page becomes visible.
			if (_warningMsg != null) {
				setMessage(_warningMsg, WizardPage.WARNING);
			}
		}		
	}


	/**
	 * Linked resources are not allowed.
	 */
	protected boolean allowLinking() {
		return false;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		//super.createControl(parent) creates the container folder, and filename textboxes and labels.
		super.createControl(parent);

		//now add an override jar checkbox
		Control mainControl = getControl();
		// Checked only when assertions are enabled.
		assert (mainControl instanceof Composite);

		Composite mainComposite = (Composite) mainControl;

		// override existing resource checkbox
		_overrideJarCheckBox = new Button(mainComposite, SWT.CHECK);
		_overrideJarCheckBox.setText(_resourceLoader.resource("override-existing-jar-text"));
		_overrideJarCheckBox.addSelectionListener(
			      new SelectionListener() {
				      public void widgetSelected(SelectionEvent e) {
				         setPageComplete(validatePage());
				       }
				       public void widgetDefaultSelected(SelectionEvent e) {
				       }
				    }
				);
		
		//set initial page completion state
		IFile file = getSpecifiedFile();
		// An existing jar at the default path blocks completion until the override box is checked.
		if (file != null && file.exists()) {
			//existing jar file is not overwritten unless override is checked, so disable the finish button
			setMessage(_resourceLoader.resource("types-jar-exists-msg"));
			setPageComplete(false);
		} else {
			setPageComplete(validatePage());
		}
	}
	
	public boolean shouldAllowExistingResoures() {
		return true;
	}
	
	/**
	 * Tries to determine a good default value for generated type jar file.
	 * 
	 * Should be in the /WEB-INF/lib or /APP-INF/lib folder, depending upon
	 * whether the WSDL is in a web project or not.
	 * 
	 * @return path of the suggested folder, or the project root if none is found
	 */
	private IPath getDefaultTypesLocation() {
		// Retrieve current selection
		IFile wsdlFile = (IFile) wsdl.getFirstElement();
		IProject project = wsdlFile.getProject();
		//look for webproject
		WebProject webProject = WebProjectManager.getWebProject(project);
		IContainer suggestedTypesJarLocation = null;
		// Web module: WEB-INF/lib. Otherwise: APP-INF/lib of the first EAR that references the
		// project.
		if (webProject != null && webProject.containsWebModule()) {
			info.setNotAWebApp(false);//web app set
			IFolder webinf = webProject.getWebInfFolder();
			if (webinf != null) {
				suggestedTypesJarLocation = webinf.getFolder("lib");
			}
		} else {
			info.setNotAWebApp(true);
			//look for an ear
			IVirtualComponent vcomp = null;
			List<IProject> earProjects = WlsEarUtil.findReferencingEarProjects(project);
			if (earProjects != null && earProjects.size() > 0) {
				vcomp = ComponentCore.createComponent(earProjects.get(0));
				// Only the first EAR is used; several EARs just raise the warning flag.
				info.setShowMultiLibFound(earProjects.size() > 1);
			}
			if (vcomp != null) {
				IVirtualFolder vfolder = vcomp.getRootFolder();
				if (vfolder != null) {
					IFolder contentroot = (IFolder) vfolder.getUnderlyingFolder();
					if (contentroot != null) {
						//look for APP-INF/lib
						IFolder appinf = contentroot.getFolder("APP-INF");
						if (appinf != null) {
							// getFolder() returns a handle; the folder need not exist yet.
							IFolder appinflib = appinf.getFolder("lib");
							if (appinflib != null) {
								suggestedTypesJarLocation = appinflib;
							}
						}
					}
				}
			}
		}

		if (suggestedTypesJarLocation != null) {
			info.setShowLibNotFound(false);
			return suggestedTypesJarLocation.getFullPath();
		}
		//else default to project root
		info.setShowLibNotFound(true);
		return project.getFullPath();
	}

	public void updateFileName() {
		setFileName(getDefaultFileName());
	}
	
	protected String getDefaultFileExtension() {
		return JAR_FILE_EXTENSION;
	}

	/**
	 * Creates a container content provider that limits the projects to only
	 * those that can access the WSDL being generated from.
	 */
	protected ITreeContentProvider createContainerContentProvider() {
		return new ContainerContentProvider() {
			protected boolean isValidProject(IProject project) {
				return Util.wsdlFileAccessibleFromProject(info.getWSDLFile(), project);
			}
		};
	}

	/**
	 * Ensures sensible input. Ensures we have a valid container, filename, and
	 * jar extension (e.g. .jar).
	 */
	protected boolean validateFile(IFile file) {
		// Null until createControl() adds the checkbox, so the page cannot validate before that.
		if (_overrideJarCheckBox == null)
			return false;// validation occurs when the override jar controls get initialized

		//	is file having jar extension?
		String fileExt = file.getFileExtension();
		// Compared ignoring case: "types.JAR" passes, "types.zip" and a name with no extension
		// fail.
		if (fileExt == null || !fileExt.equalsIgnoreCase(JAR_FILE_EXTENSION)) {
			setErrorMessage(_resourceLoader.resource("NoJarExtensionErrorMsg"));
			return false;
		}

		//is the jar overridable?
		if (file.exists() && !_overrideJarCheckBox.getSelection()) {
			String error = _resourceLoader.resource("types-jar-exists-msg");
			this.setErrorMessage(error);
			return false;
		}

		// Set only on success; after a failed check the previously accepted file is kept.
		typeFile = file;

		return true;// success; file is valid; there were no errors/warnings
	}

	/**
	 * Gets the types jar file accepted by validation.
	 */
	public IFile getTypeJarFile() {
		return typeFile;
	}

	/**
	 * Tries to choose a sensible default name for the Java type wrappers JAR
	 * based upon the generation info.
	 */
	protected String getDefaultFileName() {
		//First get package name for JAR name.
		if (wsdl == null) {
			// No WSDL selection gives an empty name.
			return "";
		}
		IFile wsdlFile = (IFile) wsdl.getFirstElement();
		String packageName = Util.getPackageName(wsdlFile.getParent());
		String typeFamily = info.getSelectedTypeFamily();
		if (typeFamily == null || typeFamily.length() < 1) {
			// default to XMLBeans
			typeFamily = "xmlbeans";
		}
		// Example: " XMLBeans " becomes "xmlbeans".
		typeFamily = typeFamily.trim().toLowerCase();

		String wsdlName = wsdlFile.getFullPath().removeFileExtension().lastSegment();
		String defaultName = Util.createTypesJarFileName(typeFamily, packageName, wsdlName);
		if (!info.isSelectAllServices()) {
			// insert the selected service name before the jar extension
			QName selName = info.getSelectedServiceQName();
			if (selName != null) {
				// Inserted before the first ".jar". Example: "abc.jar" with service "Svc" gives
				// "abcSvc.jar". If ".jar" is missing, index -1 makes insert() throw.
				int index = defaultName.indexOf(".jar");
				StringBuilder sb = new StringBuilder(defaultName);
				sb.insert(index, selName.getLocalPart());
				return sb.toString();
				
			}
		} 
		return defaultName;
	}

	/**
	 * Gets the file the user specified.
	 */
	public IFile getSpecifiedFile() {
		return getFile();
	}

	/**
	 * Stored only; shown the next time the page becomes visible.
	 */
	public void setExternalWarningMessage(String msg) {
		_warningMsg = msg;
	}
}
