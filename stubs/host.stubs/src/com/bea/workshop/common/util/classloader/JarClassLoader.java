// Stand-in for the host IDE's JarClassLoader: a loader over jars, following manifest Class-Path.
package com.bea.workshop.common.util.classloader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class JarClassLoader extends URLClassLoader
{
    private final Collection<File> _jars;

    public JarClassLoader( Collection<File> jars, ClassLoader parent )
    {
        super( toURLs( jars ), parent );
        _jars = new ArrayList<File>( jars );
    }

    private static URL[] toURLs( Collection<File> jars )
    {
        URL[] urls = new URL[jars.size()];
        int i = 0;
        try
        {
            for ( File f : jars )
                urls[i++] = f.toURI().toURL();
        }
        catch ( MalformedURLException e )
        {
            throw new IllegalArgumentException( e );
        }
        return urls;
    }

    /**
     * The jars named by the manifest Class-Path of the given jars, transitively, that exist.
     */
    public Collection<File> getReachableJarFiles()
    {
        Set<File> found = new LinkedHashSet<File>();
        for ( File jar : _jars )
            follow( jar, found );
        return found;
    }

    private void follow( File jar, Set<File> found )
    {
        if ( !jar.isFile() )
            return;
        try
        {
            JarFile jf = new JarFile( jar );
            try
            {
                Manifest mf = jf.getManifest();
                String cp = mf == null ? null : mf.getMainAttributes().getValue( Attributes.Name.CLASS_PATH );
                if ( cp == null )
                    return;
                for ( String entry : cp.trim().split( "\\s+" ) )
                {
                    File f = new File( jar.getParentFile(), entry );
                    if ( f.isFile() && found.add( f ) )
                        follow( f, found );
                }
            }
            finally
            {
                jf.close();
            }
        }
        catch ( IOException e )
        {
            // not a readable jar: nothing reachable from it
        }
    }
}
