// Stand-in for the host IDE's MultiParentClassLoader: asks each non-null parent in turn.
package com.bea.workshop.common.util.classloader;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class MultiParentClassLoader extends ClassLoader
{
    private final ClassLoader[] _parents;

    public MultiParentClassLoader( ClassLoader[] parents )
    {
        super( null );
        List<ClassLoader> list = new ArrayList<ClassLoader>();
        for ( ClassLoader p : parents )
            if ( p != null )
                list.add( p );
        _parents = list.toArray( new ClassLoader[list.size()] );
    }

    public ClassLoader[] getAllParents()
    {
        return _parents.clone();
    }

    protected Class<?> findClass( String name ) throws ClassNotFoundException
    {
        for ( ClassLoader p : _parents )
        {
            try
            {
                return p.loadClass( name );
            }
            catch ( ClassNotFoundException e )
            {
                // try the next parent
            }
        }
        throw new ClassNotFoundException( name );
    }

    protected URL findResource( String name )
    {
        for ( ClassLoader p : _parents )
        {
            URL u = p.getResource( name );
            if ( u != null )
                return u;
        }
        return null;
    }

    protected Enumeration<URL> findResources( String name ) throws IOException
    {
        List<URL> all = new ArrayList<URL>();
        for ( ClassLoader p : _parents )
            all.addAll( Collections.list( p.getResources( name ) ) );
        return Collections.enumeration( all );
    }
}
