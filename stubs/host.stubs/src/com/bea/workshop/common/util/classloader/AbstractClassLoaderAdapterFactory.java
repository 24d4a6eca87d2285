// Stand-in for the host IDE's AbstractClassLoaderAdapterFactory: adapts an object to an interface
// by loading its implementation through a class loader that the subclass builds.
package com.bea.workshop.common.util.classloader;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

import com.bea.workshop.common.util.logging.LoggingService;

public abstract class AbstractClassLoaderAdapterFactory implements IAdapterFactory
{
    @SuppressWarnings("unchecked")
    protected abstract ClassLoader instantiateClassLoader( Object adaptableObject, Class adapterType );

    protected abstract URL[] getClasspathURLsForAdapter( Object adaptableObject );

    protected abstract ClassLoader getClassLoaderFor( Object adaptableObject );

    protected abstract String getImplementationType( String interfaceType );

    @SuppressWarnings("unchecked")
    public <T> T getAdapter( Object adaptableObject, Class<T> adapterType )
    {
        String impl = getImplementationType( adapterType.getName() );
        if ( impl == null )
            return null;
        try
        {
            ClassLoader loader = instantiateClassLoader( adaptableObject, adapterType );
            return loader == null ? null : (T) loader.loadClass( impl ).getDeclaredConstructor().newInstance();
        }
        catch ( Exception e )
        {
            LoggingService.logException( null, e, "Cannot create " + impl );
            return null;
        }
    }

    public Class<?>[] getAdapterList()
    {
        return new Class<?>[0];
    }

    /**
     * A file URL for the entry at path in the given bundle, or null when there is none.
     */
    protected URL getURLForBundlePath( String bundleId, String path )
    {
        Bundle bundle = Platform.getBundle( bundleId );
        URL entry = bundle == null || path == null ? null : bundle.getEntry( path );
        if ( entry == null )
            return null;
        try
        {
            return FileLocator.toFileURL( entry );
        }
        catch ( IOException e )
        {
            LoggingService.logException( null, e );
            return null;
        }
    }
}
