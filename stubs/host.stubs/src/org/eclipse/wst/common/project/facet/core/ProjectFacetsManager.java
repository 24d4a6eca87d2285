// Stand-in for WTP's ProjectFacetsManager: reads the project's facet file
// (.settings/org.eclipse.wst.common.project.facet.core.xml); its <runtime name="..."/> is the
// primary runtime.
package org.eclipse.wst.common.project.facet.core;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.eclipse.wst.common.project.facet.core.runtime.RuntimeManager;
import org.w3c.dom.Element;

import host.stubs.Settings;

public class ProjectFacetsManager
{
    /** Null when the project carries no facet file. */
    public static IFacetedProject create( IProject project ) throws CoreException
    {
        Element root = Settings.read( project, Settings.FACETS );
        if ( root == null )
            return null;
        List<String> runtimes = Settings.attributes( root, "runtime", "name" );
        final IRuntime runtime = runtimes.isEmpty() ? null : RuntimeManager.getRuntime( runtimes.get( 0 ) );
        return new IFacetedProject()
        {
            public IRuntime getPrimaryRuntime()
            {
                return runtime;
            }
        };
    }
}
