// Part of the stand-in for the host IDE's server support: adapts a server runtime, its component,
// or a project whose facet file names a primary runtime, to that runtime's WlsRuntimeClassLoader.
package com.bea.workshop.wls.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntimeComponent;

public class WlsRuntimeAdapterFactory implements IAdapterFactory
{
    public <T> T getAdapter( Object adaptable, Class<T> adapterType )
    {
        Object component = adaptable;
        if ( adaptable instanceof IProject )
        {
            try
            {
                IFacetedProject fp = ProjectFacetsManager.create( (IProject) adaptable );
                component = fp == null ? null : fp.getPrimaryRuntime();
            }
            catch ( CoreException e )
            {
                return null;
            }
        }
        if ( !( component instanceof IRuntimeComponent ) )
            return null;
        return adapterType.cast( WlsRuntimeClassLoader.forComponent( (IRuntimeComponent) component ) );
    }

    public Class<?>[] getAdapterList()
    {
        return new Class<?>[] { WlsRuntimeClassLoader.class };
    }
}
