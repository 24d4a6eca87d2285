// Stand-in for the host IDE's XMLBeans builder facet: the facet "workshop.xmlbeans.builder".
package com.bea.workshop.xmlbeans.core;

import org.eclipse.core.resources.IProject;

import host.stubs.Settings;

public class XMLBeansBuilderFacet
{
    public static boolean isInstalled( IProject project )
    {
        return Settings.hasFacet( project, "workshop.xmlbeans.builder" );
    }
}
