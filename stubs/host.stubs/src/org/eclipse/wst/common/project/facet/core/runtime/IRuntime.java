// Stand-in for WTP's IRuntime: a named server runtime, adaptable through the adapter manager.
package org.eclipse.wst.common.project.facet.core.runtime;

import org.eclipse.core.runtime.IAdaptable;

public interface IRuntime extends IAdaptable
{
    String getName();
}
