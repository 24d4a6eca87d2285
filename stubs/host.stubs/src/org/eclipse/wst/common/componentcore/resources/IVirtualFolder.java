// Stand-in for WTP's IVirtualFolder: the workspace folder behind a module's root.
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.resources.IContainer;

public interface IVirtualFolder
{
    IContainer getUnderlyingFolder();
}
