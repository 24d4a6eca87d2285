// Stand-in for the host IDE's CloseableRuntime: a runtime that holds resources until closed.
package com.bea.workshop.common.util.classloader;

public abstract class CloseableRuntime
{
    public abstract void close();
}
