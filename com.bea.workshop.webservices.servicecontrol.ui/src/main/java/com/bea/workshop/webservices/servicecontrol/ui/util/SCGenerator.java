package com.bea.workshop.webservices.servicecontrol.ui.util;

import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.fileio.FileUtil;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;
import com.bea.workshop.webservices.servicecontrol.ui.except.ServiceControlGenerationFailedException;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class SCGenerator {
    private static final ResourceLoader _resourceLoader = new ResourceLoader( SCGenerator.class );
    
    /**
     * Generates a service control.
     * 
     * @param controlFile java file with placeholder to use
     * @param aSrcRoot source root
     * @param aPackage package where java file is located
     * @param aControlName name of the generated control interface
     * @param aServiceName name of the generated control service impl
     * @param aTypeFamily name of the type family to use for the control
     * @param aWsdl name of a wsdl file for which to generate the control
     * @param wsdlSrcRoot wsdl source root
     * @param aMonitor progress reporting provider
     * @param aProject project to refresh afterwards
     * @param controlsRuntime runtime that generates the control
     */
    public static void generateControl(IFile controlFile, String aSrcRoot,
            String aPackage, String aControlName, String aServiceName, String aTypeFamily, String aWsdl, File wsdlSrcRoot, IProgressMonitor aMonitor,
            IProject aProject, ControlsRuntime controlsRuntime) {
        aMonitor.beginTask( _resourceLoader.resource("task-msg", new Object[0]), 5);
        aMonitor.worked(1);

        // Output is generated into the plugin state "gen" directory first, then copied into the
        // workspace as a compilation unit.
        IPath tmpPath = WebServicesCorePlugin.getDefault().getStateLocation().append("gen"); //$NON-NLS-1$

        File tmpDir = tmpPath.toFile();
        // mkdirs also creates missing parents, so an existing directory is fine.
        tmpDir.mkdirs(); // create the temporary root
        String tmpSrcRoot = tmpPath.toPortableString();

        controlsRuntime.generateServiceControl(aWsdl, tmpSrcRoot, aServiceName, aTypeFamily, aPackage, aControlName, wsdlSrcRoot);
        aMonitor.worked(1);
        
        // now copy the generate java to proper srcRoot and package....
        IPath tmpFilePath = tmpPath.append(aPackage.replace('.', '/')).append(controlFile.getName());
        File tmpFile = tmpFilePath.toFile();
       
        if (tmpFile.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(tmpFile);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                
                byte[] buff = new byte[512];
                int len;
                // A read of 0 bytes or -1 (end of stream) ends the copy.
                while ((len = is.read(buff)) > 0)
                    out.write(buff, 0, len);
                out.close();
                // Decoded with the platform default charset.
                String contents = new String(out.toByteArray());
                
                ICompilationUnit icu = JavaCore.createCompilationUnitFrom(controlFile);
                IPackageFragmentRoot root = (IPackageFragmentRoot) icu.getAncestor(IPackageFragmentRoot.PACKAGE_FRAGMENT_ROOT);
                // The package is created in the source root of controlFile. With force set to
                // true, an existing package or file is reused or overwritten.
                IPackageFragment pkg = root.createPackageFragment(aPackage, true, aMonitor);
                icu = pkg.createCompilationUnit(icu.getElementName(), contents, true, aMonitor);
                aMonitor.worked(1);
                
                icu.getBuffer().save(aMonitor, true);
                aMonitor.worked(1);
            } catch (IOException ioe) {
                // I/O and Java model failures are logged and thrown, so the caller reports that no
                // control was made. The temp directory is then left for the next generation.
                LoggingService.logFatal(WebServicesCorePlugin.getDefault(), ioe);
                throw new ServiceControlGenerationFailedException(ioe);
            } catch (JavaModelException jme) {
                LoggingService.logFatal(WebServicesCorePlugin.getDefault(), jme);
                throw new ServiceControlGenerationFailedException(jme);
            }
            finally {
                try {
                    if (is != null)
                        is.close();
                }
                catch (IOException ioe) {
                    LoggingService.logFatal(WebServicesCorePlugin.getDefault(), ioe);
                }
            }
        }
        else
            LoggingService.logFatal(WebServicesCorePlugin.getDefault(), "Generated service control was not found");

        // cleanup!!!
        try {
            // Runs after a copy or when nothing was generated; a failed copy has thrown above.
            FileUtil.delete( tmpDir );
        } catch ( final IOException e ) {
            LoggingService.logException( WebServicesCorePlugin.getDefault(), e, "Error deleting temp directory" );
        }

        try {
            // Lets the workspace see the files written during generation.
            aProject.refreshLocal(IResource.DEPTH_INFINITE, aMonitor);
            aMonitor.worked(1);
        } catch (CoreException e) {
            Log.log(e);
        }

        // The five units are 1 at start, 1 after generation, 1 after create, 1 after save and 1
        // after refresh. That adds up to 5 only when every step succeeds.
        aMonitor.done();
    }
}
