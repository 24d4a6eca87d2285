// Stand-in for the host IDE's web services UI plug-in: its log is the stand-in bundle's log.
package com.bea.workshop.webservices.ui;

import org.eclipse.core.runtime.Plugin;

import com.bea.workshop.webservices.core.WebServicesCorePlugin;

public class WebServicesUIPlugin
{
    public static Plugin getDefault()
    {
        return WebServicesCorePlugin.getDefault();
    }
}
