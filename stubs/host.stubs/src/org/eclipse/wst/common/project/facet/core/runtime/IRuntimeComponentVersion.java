// Stand-in for WTP's IRuntimeComponentVersion.
package org.eclipse.wst.common.project.facet.core.runtime;

public interface IRuntimeComponentVersion
{
    String getVersionString();
}
