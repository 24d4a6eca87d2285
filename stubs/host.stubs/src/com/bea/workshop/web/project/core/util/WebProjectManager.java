// Stand-in for the host IDE's WebProjectManager: a WebProject for projects with the jst.web facet.
package com.bea.workshop.web.project.core.util;

import org.eclipse.core.resources.IProject;

import host.stubs.Settings;

public class WebProjectManager
{
    public static WebProject getWebProject( IProject project )
    {
        return Settings.hasFacet( project, "jst.web" ) ? new WebProject( project ) : null;
    }
}
