// Stand-in for the host IDE's WebProject: a project with the jst.web facet and its WEB-INF folder.
package com.bea.workshop.web.project.core.util;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

public class WebProject
{
    private final IProject _project;

    WebProject( IProject project )
    {
        _project = project;
    }

    public boolean containsWebModule()
    {
        return ComponentCore.createComponent( _project ) != null;
    }

    /** WEB-INF below the module's root folder, or null when the project has no module. */
    public IFolder getWebInfFolder()
    {
        IVirtualComponent component = ComponentCore.createComponent( _project );
        if ( component == null )
            return null;
        IContainer root = component.getRootFolder().getUnderlyingFolder();
        return root.getFolder( new Path( "WEB-INF" ) );
    }
}
