// Stand-in for the host IDE's ValidateEditUtil: asks the workspace to make files writable.
package com.bea.workshop.common.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ValidateEditUtil
{
    public static IStatus validateEdit( IFile[] files )
    {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return ResourcesPlugin.getWorkspace().validateEdit( files, window == null ? null : window.getShell() );
    }
}
