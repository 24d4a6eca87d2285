// Stand-in for WTP's IVirtualComponent: a module and its content root.
package org.eclipse.wst.common.componentcore.resources;

public interface IVirtualComponent
{
    IVirtualFolder getRootFolder();
}
