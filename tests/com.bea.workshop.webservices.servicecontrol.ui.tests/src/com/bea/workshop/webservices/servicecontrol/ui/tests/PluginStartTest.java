/*
 * Starts the service control UI bundle and checks that it becomes active. It also checks that the
 * activator singleton holds this same bundle and reports the bundle's symbolic name as its plug-in
 * id.
 */
package com.bea.workshop.webservices.servicecontrol.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.bea.workshop.webservices.servicecontrol.ui.GenServiceControlPlugin;

public class PluginStartTest
{
    @Test
    public void bundleStartsWithItsActivator() throws Exception
    {
        Bundle bundle = Platform.getBundle( "com.bea.workshop.webservices.servicecontrol.ui" );
        // A transient start leaves the bundle's persistent autostart setting unchanged.
        bundle.start( Bundle.START_TRANSIENT );
        assertEquals( Bundle.ACTIVE, bundle.getState() );
        assertSame( bundle, GenServiceControlPlugin.getDefault().getBundle() );
        assertEquals( "com.bea.workshop.webservices.servicecontrol.ui", GenServiceControlPlugin.getPluginID() );
    }
}
