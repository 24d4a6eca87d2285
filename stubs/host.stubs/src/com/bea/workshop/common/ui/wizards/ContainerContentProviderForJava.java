// Stand-in for the host IDE's ContainerContentProviderForJava: Java projects, without their output
// folders.
package com.bea.workshop.common.ui.wizards;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

import com.bea.workshop.common.util.jdt.JavaUtil;

public class ContainerContentProviderForJava extends ContainerContentProvider
{
    protected boolean isValidProject( IProject project )
    {
        return JavaUtil.hasJavaNature( project );
    }

    protected boolean isValidFolder( IContainer folder )
    {
        IJavaProject jp = JavaCore.create( folder.getProject() );
        try
        {
            if ( jp.exists() && jp.getOutputLocation().equals( folder.getFullPath() ) )
                return false;
        }
        catch ( JavaModelException e )
        {
            // no output location to hide
        }
        return super.isValidFolder( folder );
    }
}
