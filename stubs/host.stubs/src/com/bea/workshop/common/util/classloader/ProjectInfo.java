// Stand-in for the host IDE's ProjectInfo: the jars on a Java project's resolved build path.
package com.bea.workshop.common.util.classloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;

public class ProjectInfo
{
    public interface JarFilter
    {
        boolean test( File f );
    }

    private final IJavaProject _project;
    private final JarFilter _filter;

    public ProjectInfo( IJavaProject project, IProgressMonitor monitor, JarFilter filter )
    {
        _project = project;
        _filter = filter;
    }

    public Collection<File> getJarFiles() throws JavaModelException
    {
        List<File> jars = new ArrayList<File>();
        for ( IClasspathEntry entry : _project.getResolvedClasspath( true ) )
        {
            if ( entry.getEntryKind() != IClasspathEntry.CPE_LIBRARY )
                continue;
            File f = toFile( entry.getPath() );
            if ( f.isFile() && ( _filter == null || _filter.test( f ) ) )
                jars.add( f );
        }
        return jars;
    }

    /** A workspace path resolves to its location; any other path is taken as a file system path. */
    static File toFile( IPath path )
    {
        IResource res = ResourcesPlugin.getWorkspace().getRoot().findMember( path );
        return res != null && res.getLocation() != null ? res.getLocation().toFile() : path.toFile();
    }
}
