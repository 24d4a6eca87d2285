// Stand-in for the host IDE's WlsRuntimeClassLoader: the application server runtime's classes.
// Here the server runtime is a folder of served jars (WSDL library, XMLBeans, Ant, a JAX-RPC
// generator) that the build assembles; the system property host.stubs.server.runtime names it.
package com.bea.workshop.wls.core;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.wst.common.project.facet.core.runtime.IRuntimeComponent;

public class WlsRuntimeClassLoader extends URLClassLoader
{
    public static final String RUNTIME_FOLDER_PROPERTY = "host.stubs.server.runtime";

    private static final Map<String, WlsRuntimeClassLoader> LOADERS = new HashMap<String, WlsRuntimeClassLoader>();

    private final IRuntimeComponent _component;

    private WlsRuntimeClassLoader( URL[] urls, IRuntimeComponent component )
    {
        super( urls, ClassLoader.getPlatformClassLoader() );
        _component = component;
    }

    public IRuntimeComponent getRuntimeComponent()
    {
        return _component;
    }

    /** One loader for each runtime version, over the jars of the runtime folder. */
    static synchronized WlsRuntimeClassLoader forComponent( IRuntimeComponent component )
    {
        String version = component.getRuntimeComponentVersion().getVersionString();
        WlsRuntimeClassLoader loader = LOADERS.get( version );
        if ( loader == null )
        {
            File folder = new File( System.getProperty( RUNTIME_FOLDER_PROPERTY, "server-runtime" ) );
            File[] jars = folder.listFiles( new FilenameFilter()
            {
                public boolean accept( File dir, String name )
                {
                    return name.endsWith( ".jar" );
                }
            } );
            if ( jars == null )
                throw new IllegalStateException( "No server runtime folder " + folder.getAbsolutePath()
                    + " (set -D" + RUNTIME_FOLDER_PROPERTY + ")" );
            URL[] urls = new URL[jars.length];
            try
            {
                for ( int i = 0; i < jars.length; i++ )
                    urls[i] = jars[i].toURI().toURL();
            }
            catch ( MalformedURLException e )
            {
                throw new IllegalStateException( e );
            }
            loader = new WlsRuntimeClassLoader( urls, component );
            LOADERS.put( version, loader );
        }
        return loader;
    }
}
