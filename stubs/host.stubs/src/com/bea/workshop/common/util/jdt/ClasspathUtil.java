// Stand-in for the host IDE's ClasspathUtil: class path containment of folders, bundle class paths.
package com.bea.workshop.common.util.jdt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.osgi.framework.Bundle;

import com.bea.workshop.common.util.Pair;
import com.bea.workshop.common.util.jdt.JavaUtil.ClassPathContainment;

public class ClasspathUtil
{
    /**
     * How the folder stands against the source folders of its Java project (a source folder itself is
     * CHILDOF), with the source folder
     * path that decided it (null for NONE).
     */
    public static Pair<ClassPathContainment, IPath> getContainerClasspathContainment( IFolder folder )
    {
        IJavaProject jp = JavaCore.create( folder.getProject() );
        IPath path = folder.getFullPath();
        try
        {
            if ( jp.exists() )
            {
                for ( IClasspathEntry e : jp.getRawClasspath() )
                {
                    if ( e.getEntryKind() != IClasspathEntry.CPE_SOURCE )
                        continue;
                    if ( e.getPath().isPrefixOf( path ) )
                        return new Pair<ClassPathContainment, IPath>( ClassPathContainment.CHILDOF, e.getPath() );
                    if ( path.isPrefixOf( e.getPath() ) )
                        return new Pair<ClassPathContainment, IPath>( ClassPathContainment.PARENTOF, e.getPath() );
                }
            }
        }
        catch ( JavaModelException e )
        {
            // no class path: NONE
        }
        return new Pair<ClassPathContainment, IPath>( ClassPathContainment.NONE, null );
    }

    /** The file system location of the bundle, as its class path. */
    public static List<IPath> getPluginClasspath( String bundleId ) throws CoreException
    {
        Bundle bundle = Platform.getBundle( bundleId );
        if ( bundle == null )
            throw new CoreException( new Status( IStatus.ERROR, "host.stubs", "No bundle " + bundleId ) );
        List<IPath> paths = new ArrayList<IPath>();
        try
        {
            paths.add( new Path( FileLocator.getBundleFileLocation( bundle ).get().getAbsolutePath() ) );
        }
        catch ( RuntimeException e )
        {
            throw new CoreException( new Status( IStatus.ERROR, "host.stubs", "No location for " + bundleId, e ) );
        }
        return paths;
    }
}
