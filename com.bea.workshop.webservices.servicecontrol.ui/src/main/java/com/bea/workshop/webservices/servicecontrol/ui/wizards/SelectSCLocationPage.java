/*
 * Provides the wizard page where the user names the service control's Java source file and chooses
 * its folder. The default name is derived from the selected service in the shared GenInfo and is
 * recomputed through updateFileName whenever the info page changes the type family; that recompute
 * also cascades to the types location page. validatePage adds the Java-specific checks of
 * validateFile on top of the base page's resource checks, then sets the description from the
 * chosen type family. getPreviousPage skips type-generation pages while no new types are being
 * generated, matching the info page's forward skip.
 */
package com.bea.workshop.webservices.servicecontrol.ui.wizards;

import com.bea.workshop.common.ui.wizards.ContainerContentProviderForJava;
import com.bea.workshop.common.ui.wizards.NewFileWizardPage;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.StringUtil;
import com.bea.workshop.common.util.jdt.JavaUtil;
import com.bea.workshop.controls.core.ControlsProjectUtil;
import com.bea.workshop.webservices.servicecontrol.ui.GenServiceControlPlugin;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntime;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.TypeFamilies;
import com.bea.workshop.webservices.servicecontrol.ui.util.GenInfo;
import com.bea.workshop.webservices.servicecontrol.ui.util.Util;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class SelectSCLocationPage extends NewFileWizardPage
{
    private GenInfo info;
    /**
     * Told to recompute its own name after this page's name changes; updateFileName tolerates null
     * here.
     */
    private SelectTypesLocationPage typeLocationPage;
    /**
     * Supplies the TypeFamilies names that validatePage compares the selected family against.
     */
    private ControlsRuntime controlsRuntime;

    private static final ResourceLoader _resourceLoader = new ResourceLoader(SelectSCLocationPage.class);

    private static final String HELP_CONTEXT_ID = ".service_control_generation_wizard_context"; //$NON-NLS-1$

    public SelectSCLocationPage(GenInfo info, IStructuredSelection wsdl,
        SelectTypesLocationPage typeLocationPage,
        ControlsRuntime controlsRuntime)
    {
        super("selectSCLocationPage", wsdl);

        this.controlsRuntime = controlsRuntime;
        this.info = info;
        this.typeLocationPage = typeLocationPage;

        // Relies on info already being assigned, since getDefaultFileName reads it.
        setFileName(getDefaultFileName());

        setTitle(_resourceLoader.resource("PageTitle"));
        String description = _resourceLoader.resource("PageDescription");
        setDescription(description);
        setPreValidate(true);
    }
    
    public void updateFileName()
    {
      // Replaces the current name with the freshly derived default.
      setFileName(getDefaultFileName());
      if(typeLocationPage != null){
        typeLocationPage.updateFileName();
      }
    }

    public void createControl(Composite parent)
    {
        super.createControl(parent);

        final IWorkbenchHelpSystem help = PlatformUI.getWorkbench().getHelpSystem();
        help.setHelp(parent, GenServiceControlPlugin.getPluginID() 
            + HELP_CONTEXT_ID);
    }

    protected ITreeContentProvider createContainerContentProvider()
    {
        return new ContainerContentProviderForJava()
        {
            // Only Java projects that are also controls projects, and from which the WSDL file is
            // accessible, are offered as targets.
            protected boolean isValidProject(IProject project)
            {
                if (JavaUtil.hasJavaNature(project)
                    && ControlsProjectUtil.isControlsProject(project))
                {
                    //Only accept projects from which the wsdl file is accessible
                    return Util.wsdlFileAccessibleFromProject(info.getWSDLFile(), project);
                }

                return false;
            }
        };
    }

    /**
     * Although the parameter is named fullPath, validateFile passes a bare file name. The name is
     * compared case-insensitively with each direct member of the selected container, and the
     * member's actual name is returned. The result is null for a null or empty container path, an
     * empty name, a path that does not resolve to a container, no match, or a failed member
     * listing.
     */
    protected String existsFileAnyCase(String fullPath)
    {

        if (getContainerFullPath() == null)
        {
            return null;
        }

        if (getContainerFullPath().isEmpty() || fullPath.compareTo("") == 0 )
        {
            return null;
        }

        IResource srcContainer = 
            ResourcesPlugin.getWorkspace().getRoot().findMember(getContainerFullPath());

        if (srcContainer instanceof IContainer)
        {
            IContainer container = (IContainer) srcContainer;

            try
            {
                //get a listing of all members of the container
                IResource[] resourceMembers = container.members();

                //compare each member name ignoring case
                String enteredFileUpper = fullPath.toUpperCase();

                for (int l=0; l < resourceMembers.length; l++)
                {

                    String resourceUpperName = resourceMembers[l].getName().toUpperCase();

                    if(  resourceUpperName.equals(enteredFileUpper) )
                    {
                        return resourceMembers[l].getName();
                    }
                }
            }
            catch (CoreException ce)
            {
                //treated as no match
            }
        }
        return null;
    }  

    protected boolean validateFile(IFile file)
    {
        // Checks run in order and stop at the first failure, each setting its own error: Java
        // source folder, non-default package, .java extension in any case, not
        // ServiceControl.java, no case-only clash, then a valid identifier.
        if (Util.getPathOfEnclosingSourceFolder(Util.getJavaProject(file), file) == null)
        {
            setErrorMessage(_resourceLoader.resource("NonJavaSourceFolderErrorMsg"));
            return false;
        }

        String packageName = Util.getPackageName(file.getParent());
        if (packageName == null || packageName.equals("")) // empty
                                                            // package
        {
            setErrorMessage(_resourceLoader.resource("NoDfltPackageErrorMesg"));
            return false;
        }

        if (file.getFileExtension() != null
            && file.getFileExtension().equalsIgnoreCase("java"))
        {
            if (file.getName().equals("ServiceControl.java"))
            {
                setErrorMessage(_resourceLoader.resource("NameCantBeServiceControl"));
                return false;
            }
            else
            {
                String existingFile = existsFileAnyCase(file.getName()); 
                // A case-only clash matters only for a new file; an existing file would simply
                // match its own name.
                if(!file.exists() && existingFile != null)
                {
                   setErrorMessage(_resourceLoader.resource("NameExistsDifferentCase", existingFile));
                   return false;
                }
                StringBuffer message = new StringBuffer();
                String name = file.getName();
                // Strips the five characters of ".java", so FooServiceControl.java gives
                // FooServiceControl. The extension test above guarantees that suffix is present.
                name = name.substring(0, name.length() - ("java".length() + 1));
                if (!StringUtil.validateJavaIdentifier(name, message))
                {
                    setErrorMessage(message.toString());
                    return false;
                }
                return true;
            }
        }
        else
        {
            setErrorMessage(_resourceLoader.resource("NoJavaExtensionErrorMsg"));
            return false;
        }
    }

    /**
     * Example: service local part Weather-Service becomes WeatherService, which ends in Service,
     * giving WeatherServiceControl.java. With no service QName, the WSDL file name weather.wsdl
     * becomes weatherwsdl, giving weatherwsdlServiceControl.java.
     */
    protected String getDefaultFileName()
    {
        // No GenInfo yet gives an empty name.
        if (info == null)
        {
            return "";
        }
        
        String serviceControlName = null;

        if ( (info.getSelectedServiceQName() != null) &&
             (info.getSelectedServiceQName().getLocalPart() != null) )
        {
            serviceControlName = info.getSelectedServiceQName().getLocalPart();
        }
        else
        {
            serviceControlName = info.getWSDLFile().getName();            
        }

        //Strip dashes and dots from the name        
        serviceControlName = serviceControlName.replace("-", "");        
        serviceControlName = serviceControlName.replace(".", "");        
                
        if (serviceControlName.endsWith("Service"))
        {
            serviceControlName += "Control.java";
        }
        else
        {
            serviceControlName += "ServiceControl.java";
        }
        
        //If user didn't specify a service name the
        //file name can end up being ServiceControl.java
        serviceControlName = serviceControlName.replace("ServiceService", "Service");
        // An empty local part yields exactly ServiceControl.java, which validateFile rejects, so
        // the name becomes ServiceControl1.java instead.
        if (serviceControlName.equals("ServiceControl.java"))
        {
            serviceControlName = "ServiceControl1.java";
        }
        
        return serviceControlName;
    }

    protected boolean allowLinking()
    {
        return false;
    }

    public IFile getSpecifiedFile()
    {
        return getFile();
    }

    public IWizardPage getPreviousPage()
    {
        IWizardPage curPrev = super.getPreviousPage();
        // Skip pages if we will not generate new types...
        while (curPrev != null)
        {
            // Moves backward past each TypesGenWizardPage while GenInfo says no new types are
            // generated, stopping at the first other page or at null.
            if (!info.generatingNewTypes() && curPrev instanceof TypesGenWizardPage)
            {
                curPrev = curPrev.getPreviousPage();
            }
            else
            {
                break;
            }
        }
        return curPrev;
    }

    /**
     * An empty file name or container is shown as a plain message with the error cleared, and the
     * page stays incomplete. An existing file does not block, so the file checks still run. Any
     * other problem is shown as an error.
     */
    protected boolean validatePage()
    {
        if (!_resourceGroup.areAllValuesValid())
        {
            if (_resourceGroup.getProblemType() == ResourceGroup.PROBLEM_RESOURCE_EMPTY  ||
                _resourceGroup.getProblemType() == ResourceGroup.PROBLEM_CONTAINER_EMPTY)                    
            {
                setMessage(_resourceGroup.getProblemMessage());
                setErrorMessage(null);
                return false;
            }
            else if (_resourceGroup.getProblemType() == ResourceGroup.PROBLEM_RESOURCE_EXIST)
            {
                //continue with the file validation below
            }
            else
            {
                setErrorMessage(_resourceGroup.getProblemMessage());
                return false;
            }
        }
        IFile file = getFile();

        if (!validateFile(file))
        {
            // validateFile() has already set the error message
            return false;
        }
        // Every check passed, so earlier messages are cleared before the description is chosen.
        setMessage(null);
        setErrorMessage(null);
        if (info != null)
        {
            String typeFamily = info.getSelectedTypeFamily();
            TypeFamilies types = controlsRuntime.getTypeFamilies();
        	String desc;

        	// The description follows the type family that the info page stored; an unset or
        	// unmatched family falls back to the default description.
        	if (typeFamily == null)
        	{
        	    desc = _resourceLoader.resource("PageDescription");
        	}
            else if (typeFamily.equals(types.getApacheXBeanJarName()))
            {
                desc = _resourceLoader.resource("PageDescriptionWithApacheXbean");
            }
            else if (typeFamily.equals(types.getTylarJarName()))
            {
                desc = _resourceLoader.resource("PageDescriptionWithTylar");
            }
            else if (typeFamily.equals(types.getNoComplexJarName()))
            {
                desc = _resourceLoader.resource("PageDescriptionWithNoType");
            }
            else
            {
                desc = _resourceLoader.resource("PageDescription");
            }

        	setDescription(desc);
        }
        return true;
	}
}
