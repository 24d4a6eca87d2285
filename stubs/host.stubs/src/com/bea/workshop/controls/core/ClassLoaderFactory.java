// Stand-in for the host IDE's ClassLoaderFactory: the controls runtime jars on a project's build
// path are the library jars whose name starts with "controls".
package com.bea.workshop.controls.core;

import java.io.File;
import java.util.Collection;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;

import com.bea.workshop.common.util.classloader.JarClassLoader;
import com.bea.workshop.common.util.classloader.ProjectInfo;

public class ClassLoaderFactory
{
    private static final ClassLoaderFactory INSTANCE = new ClassLoaderFactory();

    public static ClassLoaderFactory getInstance()
    {
        return INSTANCE;
    }

    public Collection<File> getControlsRuntimeJars( IJavaProject project ) throws JavaModelException
    {
        return new ProjectInfo( project, null, new ProjectInfo.JarFilter()
        {
            public boolean test( File f )
            {
                return f.getName().startsWith( "controls" );
            }
        } ).getJarFiles();
    }

    public JarClassLoader getControlsClassLoaderFromProjectJars( IJavaProject project, ClassLoader parent )
        throws JavaModelException
    {
        return new JarClassLoader( getControlsRuntimeJars( project ), parent );
    }
}
