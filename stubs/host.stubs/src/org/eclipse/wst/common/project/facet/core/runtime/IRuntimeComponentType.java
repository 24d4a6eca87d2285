// Stand-in for WTP's IRuntimeComponentType.
package org.eclipse.wst.common.project.facet.core.runtime;

public interface IRuntimeComponentType
{
    String getId();
}
