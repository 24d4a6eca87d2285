// Stand-in for WTP's IRuntimeComponent: a runtime's component, with its type and version.
package org.eclipse.wst.common.project.facet.core.runtime;

import org.eclipse.core.runtime.IAdaptable;

public interface IRuntimeComponent extends IAdaptable
{
    IRuntimeComponentType getRuntimeComponentType();

    IRuntimeComponentVersion getRuntimeComponentVersion();
}
