// Stand-in for WTP's ComponentCore: a project's module as its .settings/org.eclipse.wst.common.component
// file describes it; the root folder is the source-path of the wb-resource deployed at "/".
package org.eclipse.wst.common.componentcore;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
import org.w3c.dom.Element;

import host.stubs.Settings;

public class ComponentCore
{
    /** Null when the project carries no component file. */
    public static IVirtualComponent createComponent( final IProject project )
    {
        final Element root;
        try
        {
            root = Settings.read( project, Settings.COMPONENT );
        }
        catch ( CoreException e )
        {
            return null;
        }
        if ( root == null )
            return null;
        // The component built here answers only getRootFolder, while WTP's IVirtualComponent also
        // gives its project, name, references and more.
        return new IVirtualComponent()
        {
            public IVirtualFolder getRootFolder()
            {
                return new IVirtualFolder()
                {
                    public IContainer getUnderlyingFolder()
                    {
                        List<String> deployPaths = Settings.attributes( root, "wb-resource", "deploy-path" );
                        List<String> sourcePaths = Settings.attributes( root, "wb-resource", "source-path" );
                        int i = deployPaths.indexOf( "/" );
                        if ( i < 0 || sourcePaths.get( i ).equals( "/" ) )
                            return project;
                        return project.getFolder( sourcePaths.get( i ) );
                    }
                };
            }
        };
    }
}
