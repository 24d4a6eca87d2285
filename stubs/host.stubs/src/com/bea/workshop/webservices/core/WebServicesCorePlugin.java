// Stand-in for the host IDE's web services core plug-in: the activator of the stand-in bundle,
// whose state location and log the callers use.
package com.bea.workshop.webservices.core;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class WebServicesCorePlugin extends Plugin
{
    private static WebServicesCorePlugin _plugin;

    public void start( BundleContext context ) throws Exception
    {
        super.start( context );
        _plugin = this;
    }

    public static WebServicesCorePlugin getDefault()
    {
        return _plugin;
    }
}
