// Stand-in for the host IDE's XMLBeans library facet: the facet "workshop.xmlbeans".
package com.bea.workshop.xmlbeans.core;

import org.eclipse.core.resources.IProject;

import host.stubs.Settings;

public class XMLBeansFacet
{
    public static boolean isInstalled( IProject project )
    {
        return Settings.hasFacet( project, "workshop.xmlbeans" );
    }
}
