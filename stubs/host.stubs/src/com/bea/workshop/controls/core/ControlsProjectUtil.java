// Stand-in for the host IDE's ControlsProjectUtil: a controls project is one whose facet file lists
// the facet "beehive.controls"; with "wls.controls" too it is a server controls project.
package com.bea.workshop.controls.core;

import org.eclipse.core.resources.IProject;

import host.stubs.Settings;

public class ControlsProjectUtil
{
    public static boolean isControlsProject( IProject project )
    {
        return Settings.hasFacet( project, "beehive.controls" );
    }

    public static boolean isBeehiveAndWlsControlsProject( IProject project )
    {
        return isControlsProject( project ) && Settings.hasFacet( project, "wls.controls" );
    }
}
