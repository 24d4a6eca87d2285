/*
 * Builds the class loader in which a controls runtime implementation is loaded for a WebLogic
 * runtime component, a project or a compilation unit. The WebLogic runtime's own loader is found
 * first. A loader over the project's controls jars is stacked on it and joined with the loader of
 * the requested adapter type, and a version-specific jar from this bundle is put on top. TYPES
 * names the implementation class for the ControlsRuntime interface, and BUNDLE_VERSIONS chooses
 * the jar from the runtime component's version string.
 */
package com.bea.workshop.webservices.servicecontrol.ui.runtimes;

import com.bea.workshop.common.util.classloader.AbstractClassLoaderAdapterFactory;
import com.bea.workshop.common.util.classloader.JarClassLoader;
import com.bea.workshop.common.util.classloader.MultiParentClassLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.controls.core.ClassLoaderFactory;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;
import com.bea.workshop.wls.core.WlsRuntimeClassLoader;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntimeComponent;

public final class ControlsClassloaderAdapterFactory
    extends AbstractClassLoaderAdapterFactory
{
    /**
     * Maps an interface name to its implementation class name and is read by
     * getImplementationType.
     */
    private static final Map<String, String> TYPES;
    private static final Map<String, String> BUNDLE_VERSIONS;

    static {
        TYPES = new HashMap<String, String>();
        BUNDLE_VERSIONS = new HashMap<String, String>();
        
        TYPES.put("com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntime", //$NON-NLS-1$
        	"com.bea.workshop.webservices.servicecontrol.runtimes.ControlsRuntimeImpl"); //$NON-NLS-1$
        BUNDLE_VERSIONS.put("10.0", "servicecontrol_ui_sc10.jar"); //$NON-NLS-1$ //$NON-NLS-2$
        BUNDLE_VERSIONS.put("9.2", "servicecontrol_ui_sc9.jar"); //$NON-NLS-1$ //$NON-NLS-2$
    }

	@SuppressWarnings("unchecked")
    @Override
	protected ClassLoader instantiateClassLoader( final Object adaptableObject, final Class adapterType ) {
        final ClassLoader parentLoader = getClassLoaderFor( adaptableObject );

        // Without a WebLogic runtime loader no adapter is made, so unsupported objects and
        // projects without a usable runtime end here.
        if ( parentLoader == null ) {
            return null;
        }
        
        JarClassLoader controlsClassPath = createControlsRuntimeClassLoader(adaptableObject, parentLoader);

        // The loader that defined the adapter type is joined as a second parent, next to the
        // controls jars loader.
        ClassLoader bundleLoader = adapterType.getClassLoader();
        
        final ClassLoader parent = new MultiParentClassLoader(new ClassLoader[] { controlsClassPath, bundleLoader });
        final URL[] urls = getClasspathURLsForAdapter( adaptableObject );
        // The version jar sits on top of the joined loader; with no URLs the joined loader is
        // returned as is.
        return urls.length > 0 ? new URLClassLoader( urls, parent ) : parent;
	}

	private JarClassLoader createControlsRuntimeClassLoader(Object adaptableObject, ClassLoader wlsClassLoader) {
        // A runtime component belongs to no project, so it has no project jars: its loader only
        // reaches the runtime's classes. A compilation unit uses the jars of its project.
        if ( adaptableObject instanceof IRuntimeComponent ) {
            return new JarClassLoader( new ArrayList<File>(), wlsClassLoader );
        }
        // Anything that is neither a runtime component nor a compilation unit is taken to be a
        // project.
        IProject project = adaptableObject instanceof ICompilationUnit
            ? ((ICompilationUnit)adaptableObject).getJavaProject().getProject() : (IProject)adaptableObject;
        IJavaProject javaProject = JavaCore.create(project);
        
        JarClassLoader jcl = null;
        try {
        	jcl = ClassLoaderFactory.getInstance().getControlsClassLoaderFromProjectJars(javaProject, wlsClassLoader);
		}
		catch (JavaModelException e) {
			// A failure to read the project's jars is logged and gives a null loader.
			LoggingService.logException(WebServicesCorePlugin.getDefault(), e, "unable to read the controls jars of project " + project); //$NON-NLS-1$
			return null;
		}
		
		return jcl;
	}
    
    @Override
	protected URL[] getClasspathURLsForAdapter( final Object adaptableObject ) {
    	IRuntimeComponent component = null;
    	
        // A project or compilation unit is mapped to the runtime component of its primary
        // runtime's WebLogic loader.
        if ( adaptableObject instanceof IRuntimeComponent ) {
            component = (IRuntimeComponent)adaptableObject;
        } else if ( adaptableObject instanceof IProject ) {
            component = getWlsRuntimeClassLoader((IProject)adaptableObject).getRuntimeComponent();
        } else if ( adaptableObject instanceof ICompilationUnit ) {
            component = getWlsRuntimeClassLoader(((ICompilationUnit)adaptableObject).getJavaProject().getProject()).getRuntimeComponent();
        }
    	
        if ( component != null ) {
            // Only WebLogic runtime components are expected here, checked only when assertions are
            // enabled.
            assert "com.bea.weblogic".equals(component.getRuntimeComponentType().getId());

            // The component's version string picks the jar, for example "9.2" picks
            // servicecontrol_ui_sc9.jar, which is then located inside this bundle.
            final String jarName = BUNDLE_VERSIONS.get(component.getRuntimeComponentVersion().getVersionString());
            final URL u = getURLForBundlePath( "com.bea.workshop.webservices.servicecontrol.ui", jarName ); //$NON-NLS-1$
            return new URL[] {u};
        }

        // Other kinds of object give null rather than an empty array.
        return null;
	}

	@Override
	protected ClassLoader getClassLoaderFor( final Object adaptableObject ) {
        // A runtime component adapts straight to its WebLogic loader; projects and compilation
        // units go through their project's primary runtime.
        if ( adaptableObject instanceof IRuntimeComponent ) {
            final IRuntimeComponent component = (IRuntimeComponent)adaptableObject;
            return (WlsRuntimeClassLoader)component.getAdapter( WlsRuntimeClassLoader.class );
        } else if ( adaptableObject instanceof IProject ) {
            return getWlsRuntimeClassLoader((IProject) adaptableObject);
        } else if ( adaptableObject instanceof ICompilationUnit ) {
        	return getWlsRuntimeClassLoader(((ICompilationUnit)adaptableObject).getJavaProject().getProject());
        }
        else {
        	return null;
        }
	}

	/**
	 * Returns null when the project has no primary runtime, when that runtime does not adapt to a
	 * WebLogic loader, or when the faceted project cannot be created, which is logged.
	 */
	private WlsRuntimeClassLoader getWlsRuntimeClassLoader(IProject project) {
		// Get classes from the runtime's classloader
		WlsRuntimeClassLoader wlsLoader = null;
		try {
                    IFacetedProject fproj = ProjectFacetsManager.create(project);
                    IRuntime runtime = fproj.getPrimaryRuntime();
                    
                    if (runtime == null)
                    	return null;
                    
                    wlsLoader = (WlsRuntimeClassLoader) runtime
                    .getAdapter(WlsRuntimeClassLoader.class);
                    
                    if (wlsLoader != null)
                    	return wlsLoader;           	
                    return null;
		} catch (CoreException coreException) {
                    LoggingService.logException(WebServicesCorePlugin.getDefault(), coreException, "unable to determine runtime from project " + project); //$NON-NLS-1$
		}
		return wlsLoader;
	}

    @Override
	protected String getImplementationType( final String interfaceType ) {
        // Null for any interface other than ControlsRuntime.
        return TYPES.get( interfaceType );        
    }    
}
