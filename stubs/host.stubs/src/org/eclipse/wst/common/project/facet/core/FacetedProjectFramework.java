// Stand-in for WTP's FacetedProjectFramework: whether the project's facet file lists a facet.
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

import host.stubs.Settings;

public class FacetedProjectFramework
{
    public static boolean hasProjectFacet( IProject project, String facetId ) throws CoreException
    {
        return Settings.attributes( Settings.read( project, Settings.FACETS ), "installed", "facet" ).contains( facetId );
    }
}
