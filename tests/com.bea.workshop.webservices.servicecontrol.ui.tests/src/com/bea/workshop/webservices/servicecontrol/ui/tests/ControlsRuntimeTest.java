/*
 * Checks that the controls runtime factory gives each controls project a runtime that matches the
 * project's server version. That runtime turns a WSDL file into a GenInfo and maps the GenInfo's
 * schema types to Java type bindings. Each test builds its own workspace projects through Projects
 * and copies WSDL test data into them. It then asks the runtime for results. Runtimes are closed
 * explicitly, and the tests check that a GenInfo stays readable after its runtime closes, even by
 * a second runtime.
 */
package com.bea.workshop.webservices.servicecontrol.ui.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLClassLoader;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntimeComponent;
import org.junit.jupiter.api.Test;

import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntime;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntimeFactory;
import com.bea.workshop.webservices.servicecontrol.ui.util.GenInfo;
import com.bea.workshop.webservices.servicecontrol.ui.util.JavaProjectTypeBindings;
import com.bea.workshop.webservices.servicecontrol.ui.util.Util;

public class ControlsRuntimeTest
{
    /**
     * Looks the runtime up through the factory singleton. The tests expect null for a project
     * whose facet file names no runtime, or names a server version that has no runtime jar.
     */
    static ControlsRuntime runtime( IProject p )
    {
        return ControlsRuntimeFactory.getInstance().getControlsRuntime( p );
    }

    @Test
    public void runtimePerServerVersion() throws Exception
    {
        // javaProject deletes and recreates any project of the same name, so each project here has
        // its own name; rt10 is used again at the end of the test.
        IProject rt10 = Projects.javaProject( "rt10", "10.0", Projects.CONTROLS_FACETS );
        ControlsRuntime sc10 = runtime( rt10 );
        ControlsRuntime sc9 = runtime( Projects.javaProject( "rt9", "9.2", Projects.CONTROLS_FACETS ) );
        // The cast needs the runtime class to be loaded by a URLClassLoader. The check looks for
        // the jar name in the joined URL list: the sc10 jar for server 10.0 and the sc9 jar for
        // 9.2.
        assertTrue( Arrays.toString( ( (URLClassLoader) sc10.getClass().getClassLoader() ).getURLs() ).contains( "servicecontrol_ui_sc10.jar" ) );
        assertTrue( Arrays.toString( ( (URLClassLoader) sc9.getClass().getClassLoader() ).getURLs() ).contains( "servicecontrol_ui_sc9.jar" ) );
        assertEquals( "tylar", sc9.getTypeFamilies().getTylarJarName() );
        // A null runtime name writes no runtime element into the facet file, so the project has no
        // server version at all.
        assertNull( runtime( Projects.javaProject( "rtNone", null, Projects.CONTROLS_FACETS ) ) );
        // a server version with no runtime jar is no runtime either
        assertNull( runtime( Projects.javaProject( "rt81", "8.1", Projects.CONTROLS_FACETS ) ) );
        // a compilation unit of the project and the project's server runtime component adapt too,
        // to a runtime that reaches the server runtime's classes
        IFile hello = Projects.wsdl( rt10, "Hello.wsdl", "src/Hello.wsdl" );
        // Two more adaptables must give a runtime that finds one service in Hello.wsdl: a
        // compilation unit handle for src/Client.java, which is never written here, and the
        // primary runtime, cast to IRuntimeComponent. The message a.toString() names whichever one
        // fails.
        for ( IAdaptable a : new IAdaptable[] { JavaCore.create( rt10.getFile( "src/Client.java" ) ),
            (IRuntimeComponent) ProjectFacetsManager.create( rt10 ).getPrimaryRuntime() } )
            assertEquals( 1, a.getAdapter( ControlsRuntime.class ).createGenInfo( hello, null ).getNumServices(), a.toString() );
    }

    /**
     * Stock.wsdl must give two services, both offered for a service control, with no rpc/encoded
     * bindings. Hello.wsdl must report rpc/encoded bindings, and Broken.wsdl must fail to parse.
     */
    @Test
    public void analysisOfDocumentLiteralRpcEncodedAndMalformedWsdl() throws Exception
    {
        IProject p = Projects.javaProject( "analysis", "10.0", Projects.CONTROLS_FACETS );
        ControlsRuntime rt = runtime( p );
        GenInfo stock = rt.createGenInfo( Projects.wsdl( p, "Stock.wsdl", "src/Stock.wsdl" ), null );
        QName service = new QName( "http://example.com/stock", "StockService" );
        assertEquals( 2, stock.getNumServices() );
        assertEquals( 2, stock.getServiceQNamesForSC().length );
        assertTrue( Arrays.asList( stock.getServiceQNames() ).contains( service ) );
        assertNotNull( stock.getSelectedServiceQName() );
        assertFalse( stock.hasRPCEncodedBindings() );
        // assertArrayEquals compares element by element, so the families must come in this order,
        // with xmlbeans_apache first.
        assertArrayEquals( new String[] { "xmlbeans_apache", "tylar" }, stock.getTypeFamilies() );

        assertTrue( rt.createGenInfo( Projects.wsdl( p, "Hello.wsdl", "src/Hello.wsdl" ), null ).hasRPCEncodedBindings() );

        IFile broken = Projects.wsdl( p, "Broken.wsdl", "src/Broken.wsdl" );
        // Any exception type passes. The check goes by the root cause's message text, which is
        // also used as the failure message.
        Exception e = assertThrows( Exception.class, () -> rt.createGenInfo( broken, null ) );
        assertTrue( Util.getRootCause( e ).contains( "must be terminated" ), Util.getRootCause( e ) );
        // A second close must not throw, and the GenInfo made before the close still reports 2
        // services.
        rt.close();
        rt.close();
        assertEquals( 2, stock.getServiceCount() );
    }

    /**
     * Both GenInfo objects come from a runtime that is closed before a second runtime for the same
     * project computes bindings from them.
     */
    @Test
    public void typeBindingsForComplexAndSimpleTypes() throws Exception
    {
        IProject p = Projects.javaProject( "bindings", "10.0", Projects.CONTROLS_FACETS );
        ControlsRuntime first = runtime( p );
        GenInfo stock = first.createGenInfo( Projects.wsdl( p, "Stock.wsdl", "src/Stock.wsdl" ), null );
        GenInfo hello = first.createGenInfo( Projects.wsdl( p, "Hello.wsdl", "src/Hello.wsdl" ), null );
        first.close();

        // a GenInfo from one runtime instance, read by another
        ControlsRuntime rt = runtime( p );
        // Stock needs both type families and reports no exceptions. Both counts are 0 because no
        // types JAR has been generated into this project.
        JavaProjectTypeBindings b = rt.getJavaProjectTypeBindings( stock, JavaCore.create( p ), null );
        assertTrue( b.getXmlbeansTypesNeeded() );
        assertTrue( b.getTylarTypesNeeded() );
        assertFalse( b.getNoComplexTypes() );
        assertNull( b.getXmlbeansException() );
        assertNull( b.getTylarException() );
        assertEquals( 0, b.getXmlbeanCount() );
        assertEquals( 0, b.getTylarCount() );

        // Hello.wsdl gives no complex types, so this flag is set.
        JavaProjectTypeBindings simple = rt.getJavaProjectTypeBindings( hello, JavaCore.create( p ), null );
        assertTrue( simple.getNoComplexTypes() );
    }
}
