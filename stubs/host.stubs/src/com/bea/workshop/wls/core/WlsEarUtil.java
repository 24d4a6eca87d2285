// Stand-in for the host IDE's WlsEarUtil: the EAR projects (jst.ear facet) whose component file
// names the project as a dependent module.
package com.bea.workshop.wls.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

import host.stubs.Settings;

public class WlsEarUtil
{
    public static List<IProject> findReferencingEarProjects( IProject project )
    {
        List<IProject> ears = new ArrayList<IProject>();
        for ( IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects() )
        {
            if ( !Settings.hasFacet( p, "jst.ear" ) )
                continue;
            try
            {
                for ( String handle : Settings.attributes( Settings.read( p, Settings.COMPONENT ), "dependent-module", "handle" ) )
                    if ( handle.endsWith( "/" + project.getName() ) )
                    {
                        ears.add( p );
                        break;
                    }
            }
            catch ( CoreException e )
            {
                // an unreadable component file references nothing
            }
        }
        return ears;
    }
}
