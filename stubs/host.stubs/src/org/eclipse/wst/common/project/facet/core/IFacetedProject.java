// Stand-in for WTP's IFacetedProject: a project's facets and primary runtime.
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public interface IFacetedProject
{
    IRuntime getPrimaryRuntime();
}
