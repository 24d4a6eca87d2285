// Stand-in for the host IDE's XMLBeans builder preferences: the XMLBeans source paths are the
// project preference "sourcePaths" of node com.bea.workshop.xmlbeans.core (comma-separated
// project-relative folders, in .settings/com.bea.workshop.xmlbeans.core.prefs).
package com.bea.workshop.xmlbeans.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;

public class XMLBeansPrefs
{
    private final IProject _project;
    private final List<IPath> _paths = new ArrayList<IPath>();

    public XMLBeansPrefs( IProject project )
    {
        _project = project;
    }

    public void load()
    {
        _paths.clear();
        String value = new ProjectScope( _project ).getNode( "com.bea.workshop.xmlbeans.core" ).get( "sourcePaths", "" );
        for ( String p : value.split( "," ) )
            if ( p.trim().length() > 0 )
                _paths.add( _project.getFolder( p.trim() ).getFullPath() );
    }

    public IClasspathEntry[] getPathsInUse()
    {
        IClasspathEntry[] entries = new IClasspathEntry[_paths.size()];
        for ( int i = 0; i < entries.length; i++ )
            entries[i] = JavaCore.newSourceEntry( _paths.get( i ) );
        return entries;
    }

    public boolean isOnSourcePath( IFile file )
    {
        return getPathRelativeToSourcePath( file ) != null;
    }

    /** The file's path below the XMLBeans source path holding it, or null. */
    public IPath getPathRelativeToSourcePath( IFile file )
    {
        for ( IPath p : _paths )
            if ( p.isPrefixOf( file.getFullPath() ) )
                return file.getFullPath().removeFirstSegments( p.segmentCount() );
        return null;
    }
}
