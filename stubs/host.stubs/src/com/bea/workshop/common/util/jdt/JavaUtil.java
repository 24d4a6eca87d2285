// Stand-in for the host IDE's JavaUtil: Java nature check and class path containment kinds.
package com.bea.workshop.common.util.jdt;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaCore;

public class JavaUtil
{
    /** Where a folder stands against the source folders of its project. */
    public enum ClassPathContainment { CHILDOF, PARENTOF, NONE }

    public static boolean hasJavaNature( IProject project )
    {
        try
        {
            return project.isOpen() && project.hasNature( JavaCore.NATURE_ID );
        }
        catch ( CoreException e )
        {
            return false;
        }
    }
}
