// Stand-in for the host IDE's IControlInsertionDelegateContext: where a control is being inserted.
package com.bea.workshop.controls.core.model;

import org.eclipse.jdt.core.ICompilationUnit;

public interface IControlInsertionDelegateContext
{
    ICompilationUnit getCompilationUnit();
}
