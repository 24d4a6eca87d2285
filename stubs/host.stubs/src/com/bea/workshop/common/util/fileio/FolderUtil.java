// Stand-in for the host IDE's FolderUtil: creates a workspace folder with its missing parents.
package com.bea.workshop.common.util.fileio;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class FolderUtil
{
    public static void createFolder( IProject project, IFolder folder ) throws CoreException
    {
        IContainer parent = folder.getParent();
        if ( parent instanceof IFolder && !parent.exists() )
            createFolder( project, (IFolder) parent );
        if ( !folder.exists() )
            folder.create( true, true, null );
    }
}
