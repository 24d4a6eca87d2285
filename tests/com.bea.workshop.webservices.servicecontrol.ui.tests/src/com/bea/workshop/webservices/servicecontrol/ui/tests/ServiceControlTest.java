/*
 * Runs service control generation end to end. A WSDL reaches a wizard through the popup action,
 * the File > New wizard or the host's insert-control wizard, and ShellAction callbacks scheduled
 * by Projects.onDialogs work each dialog that opens. The generated interface is checked as text,
 * then compiled with the system Java compiler against the controls runtime jar, the server jars
 * and any types JAR produced. The callbacks must be scheduled before the action or dialog opens,
 * because the modal loop holds the test until the dialogs close. The returned log holds each
 * dialog's title and text and any callback failure.
 */
package com.bea.workshop.webservices.servicecontrol.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.bea.workshop.controls.ui.actions.InsertControlAction;
import com.bea.workshop.controls.ui.wizards.NewGenericControlFileWizard;
import com.bea.workshop.webservices.servicecontrol.ui.actions.NewSCGenAction;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntime;
import com.bea.workshop.webservices.servicecontrol.ui.wizards.SelectSCLocationPage;

public class ServiceControlTest
{
    /** Next until the last page, accepting the warnings on the way, then Finish. */
    static final Projects.ShellAction NEXT_TO_FINISH = new Projects.ShellAction()
    {
        // Presses Next until the current page has no next page, or until a press leaves the page
        // unchanged. For pages A, B and C, A is pressed to B, B is pressed to C, and C has no next
        // page, so the loop stops and Finish is pressed.
        public void run( Shell shell ) throws Exception
        {
            WizardDialog wd = Dialogs.wizard( shell );
            for ( Object page = null; page != wd.getCurrentPage() && wd.getCurrentPage().getNextPage() != null; )
            {
                page = wd.getCurrentPage();
                Dialogs.press( shell, IDialogConstants.NEXT_ID );
            }
            Dialogs.finish( shell );
            // If Finish left the wizard open, closing it ends the modal loop, so the test goes on
            // to its assertions.
            if ( !shell.isDisposed() )
                wd.close();
        }
    };

    /**
     * The action gets its selection through a throwaway Action proxy. The callbacks are then
     * scheduled and run blocks inside any modal dialogs. The 500 ms spin afterwards processes UI
     * events still pending before the caller asserts.
     */
    static List<String> runPopupAction( IFile wsdl, Projects.ShellAction... actions )
    {
        NewSCGenAction action = new NewSCGenAction();
        Action proxy = new Action() {};
        action.selectionChanged( proxy, new StructuredSelection( wsdl ) );
        List<String> log = Projects.onDialogs( actions );
        action.run( proxy );
        Projects.spin( 500 );
        return log;
    }

    /** Compiles the control against the controls runtime stand-in, the server jars and the given jars. */
    static void assertCompiles( IFile control, IFile... jars ) throws Exception
    {
        // The classpath is the controls runtime jar, then every file in the server runtime folder,
        // then the given jars' file system paths.
        List<String> cp = new ArrayList<String>();
        cp.add( System.getProperty( "controls.runtime.jar" ) );
        for ( File f : Projects.serverJars() )
            cp.add( f.getPath() );
        for ( IFile j : jars )
            cp.add( j.getLocation().toOSString() );
        // Classes go into a shared sc-classes folder under the temp directory, and that folder is
        // not cleared here.
        File out = new File( System.getProperty( "java.io.tmpdir" ), "sc-classes" );
        out.mkdirs();
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // With -proc:none no annotation processors run. Null streams send compiler output to the
        // standard streams, and a nonzero code fails the test, with the control's source as the
        // message.
        int rc = javac.run( null, null, null, "-proc:none", "-d", out.getPath(), "-cp", String.join( File.pathSeparator, cp ),
            control.getLocation().toOSString() );
        assertEquals( 0, rc, Projects.read( control ) );
    }

    /**
     * Checks the package line, the ServiceControl interface, each method text with a space before
     * it and "(" after it, and that the count of ");" equals the method count. With two methods,
     * for example, the source splits into three pieces, and 3 - 1 = 2.
     */
    static void assertControl( IFile control, String pkg, String name, String... methods ) throws Exception
    {
        assertTrue( control.exists(), control.toString() );
        String src = Projects.read( control );
        assertTrue( src.startsWith( "package " + pkg + ";" ), src );
        assertTrue( src.contains( "public interface " + name + " extends ServiceControl" ), src );
        for ( String m : methods )
            assertTrue( src.contains( " " + m + "(" ), m + " in " + src );
        assertEquals( methods.length, src.split( "\\);" ).length - 1, src );
    }

    /**
     * The callbacks handle the wizard first and then the dialog that follows it. The types JAR
     * lands at the project root, and the signature shows the wrapped document types.
     */
    @Test
    public void generateServiceControlWithNewTylarTypes() throws Exception
    {
        IProject p = Projects.javaProject( "scTylar", "10.0", Projects.CONTROLS_FACETS );
        IFile wsdl = Projects.wsdl( p, "Stock.wsdl", "src/com/acme/Stock.wsdl" );
        List<String> log = runPopupAction( wsdl, NEXT_TO_FINISH, TypesJarTest.OK );
        IFile control = p.getFile( "src/com/acme/StockServiceControl.java" );
        assertControl( control, "com.acme", "StockServiceControl", "getQuote", "ping" );
        IFile jar = p.getFile( "StockTypes_JAXRPC.jar" );
        // The failure message lists the log and the project's members, to show what was made
        // instead of the JAR.
        assertTrue( jar.exists(), log + " " + Arrays.toString( p.members() ) );
        assertTrue( Projects.read( control ).contains( "com.example.stock.Quote getQuote(com.example.stock.GetQuote parameters)" ) );
        assertCompiles( control, jar );
        // Generation must leave the new control open as the active editor.
        IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        assertEquals( "StockServiceControl.java", editor.getEditorInput().getName() );
    }

    /**
     * The method texts include return types, so they also check the mapping: placeOrder returns
     * long and listOrders returns an Order array. The callbacks come in the opposite order to the
     * Stock test.
     */
    @Test
    public void tylarControlFollowsTheJaxRpcMappingOfWrappedAndEncodedOperations() throws Exception
    {
        IProject p = Projects.javaProject( "scMapping", "10.0", Projects.CONTROLS_FACETS );
        IFile wsdl = Projects.wsdl( p, "Shop.wsdl", "src/com/acme/Shop.wsdl" );
        // rpc/encoded: the wizard opens on the types location page, which warns first
        List<String> log = runPopupAction( wsdl, TypesJarTest.OK, NEXT_TO_FINISH );
        IFile control = p.getFile( "src/com/acme/ShopServiceControl.java" );
        assertControl( control, "com.acme", "ShopServiceControl", "long placeOrder", "com.example.shop.Order[] listOrders" );
        // the location page names the JAR before the family is fixed
        assertCompiles( control, p.getFile( "ShopTypes_xmlbeansShopService.jar" ) );
        // the JAR just made is found by the classes of the mapping
        ControlsRuntime rt = ControlsRuntimeTest.runtime( p );
        // A fresh GenInfo from the same WSDL now finds 1 tylar type set, where ControlsRuntimeTest
        // finds 0 before any JAR exists.
        assertEquals( 1, rt.getJavaProjectTypeBindings( rt.createGenInfo( wsdl, null ), JavaCore.create( p ), null ).getTylarCount(), log.toString() );
    }

    @Test
    public void generateServiceControlWithNewXmlBeansTypes() throws Exception
    {
        // The facet file is rewritten to server 9.2, adding the workshop.xmlbeans facet to the web
        // facets.
        IProject p = TypesJarTest.webProject( "scXmlbeans" );
        Projects.write( p.getFile( ".settings/org.eclipse.wst.common.project.facet.core.xml" ), ( "<faceted-project><runtime name=\"Server 9.2\"/>"
            + TypesJarTest.WEB_FACETS + "<installed facet=\"workshop.xmlbeans\" version=\"1.0\"/></faceted-project>" ).getBytes( "UTF-8" ) );
        IFile wsdl = Projects.wsdl( p, "Stock.wsdl", "src/com/acme/Stock.wsdl" );
        List<String> log = runPopupAction( wsdl, new Projects.ShellAction()
        {
            public void run( Shell shell ) throws Exception
            {
                Dialogs.press( shell, IDialogConstants.NEXT_ID );
                // The radio buttons are read again from the page shown after Next. Index 1 is
                // taken as the XMLBeans choice and index 0 as the other, in the order of the
                // page's children.
                Button xmlbeans = radios( (Composite) Dialogs.wizard( shell ).getCurrentPage().getControl() ).get( 1 );
                xmlbeans.setSelection( true );
                radios( (Composite) Dialogs.wizard( shell ).getCurrentPage().getControl() ).get( 0 ).setSelection( false );
                // SWT's setSelection sends no Selection event and does not clear sibling radios.
                // The first radio is therefore cleared by hand, and the listener is fired with a
                // synthetic event.
                xmlbeans.notifyListeners( SWT.Selection, new Event() );
                NEXT_TO_FINISH.run( shell );
            }
        } );
        IFile control = p.getFile( "src/com/acme/StockServiceControl.java" );
        assertControl( control, "com.acme", "StockServiceControl", "getQuote", "ping" );
        assertTrue( Projects.read( control ).contains( "com.example.stock.GetQuoteResponseDocument getQuote(com.example.stock.GetQuoteDocument parameters)" ), log.toString() );
        // The JAR goes into WEB-INF/lib, and its name carries the xmlbeans_apache family.
        IFile jar = p.getFile( "WebContent/WEB-INF/lib/StockTypes_xmlbeans_apache.jar" );
        assertCompiles( control, jar );
        // the JAR for all services holds BackupStockService's types too
        JarFile jf = new JarFile( jar.getLocation().toFile() );
        assertTrue( jf.getEntry( "com/example/stock/Status.class" ) != null );
        jf.close();
    }

    /**
     * Only direct children with the RADIO style are collected, in child order; nested composites
     * are not searched.
     */
    static List<Button> radios( Composite c )
    {
        List<Button> radios = new ArrayList<Button>();
        for ( Control child : c.getChildren() )
            if ( child instanceof Button && ( child.getStyle() & SWT.RADIO ) != 0 )
                radios.add( (Button) child );
        return radios;
    }

    /** Selects the WSDL in the wizard's WSDL tree, as a click does, then goes on to Finish. */
    static Projects.ShellAction chooseWsdlThenFinish( final IFile wsdl, final List<String> topLevel )
    {
        // First records the tree's top-level item texts into topLevel for the caller. It then
        // walks the WSDL's path segments, project first. At each level it picks the item whose
        // text matches the segment and expands that item, then searches its children for the next
        // segment.
        return new Projects.ShellAction()
        {
            public void run( Shell shell ) throws Exception
            {
                Tree tree = TypesJarTest.find( (Composite) Dialogs.wizard( shell ).getCurrentPage().getControl(), Tree.class );
                for ( TreeItem item : tree.getItems() )
                    topLevel.add( item.getText() );
                TreeItem item = null;
                TreeItem[] items = tree.getItems();
                for ( String segment : wsdl.getFullPath().segments() )
                {
                    for ( TreeItem i : items )
                        if ( i.getText().equals( segment ) )
                            item = i;
                    Event expand = new Event();
                    expand.item = item;
                    // The Expand event goes out before setExpanded because setExpanded sends no
                    // event; a tree that fills in children on expand creates them this way.
                    tree.notifyListeners( SWT.Expand, expand );
                    item.setExpanded( true );
                    items = item.getItems();
                }
                tree.setSelection( item );
                Event select = new Event();
                select.item = item;
                // A synthetic Selection event carrying the item stands in for a click, so the
                // page's selection listener sees the chosen WSDL.
                tree.notifyListeners( SWT.Selection, select );
                NEXT_TO_FINISH.run( shell );
            }
        };
    }

    /**
     * The wizard is found in the new-wizard registry by id and initialized with an empty
     * selection. open blocks until the scheduled callback finishes it. Hello uses only strings, so
     * no types JAR is passed to the compile.
     */
    @Test
    public void newServiceControlWizardFromFileNew() throws Exception
    {
        IProject p = Projects.javaProject( "scNew", "10.0", Projects.CONTROLS_FACETS );
        IFile wsdl = Projects.wsdl( p, "Hello.wsdl", "src/org/hello/Hello.wsdl" );
        INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
            .findWizard( "com.bea.workshop.webservices.servicecontrol.ui.GenerateSCWizard" ).createWizard();
        wizard.init( PlatformUI.getWorkbench(), new StructuredSelection() );
        List<String> topLevel = new ArrayList<String>();
        Projects.onDialogs( chooseWsdlThenFinish( wsdl, topLevel ) );
        new WizardDialog( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard ).open();
        IFile control = p.getFile( "src/org/hello/HelloServiceControl.java" );
        assertControl( control, "org.hello", "HelloServiceControl", "java.lang.String sayHello" );
        assertTrue( Projects.read( control ).contains( "java.lang.String sayHello(java.lang.String name)" ) );
        assertCompiles( control );
    }

    @Test
    public void insertServiceControlThroughTheHostCommand() throws Exception
    {
        // scOther is a second controls project, so the top-level check shows that the tree lists
        // only the client's project.
        Projects.javaProject( "scOther", "10.0", Projects.CONTROLS_FACETS );
        IProject p = Projects.javaProject( "scInsert", "10.0", Projects.CONTROLS_FACETS );
        IFile wsdl = Projects.wsdl( p, "Hello.wsdl", "src/org/hello/Hello.wsdl" );
        IFile client = p.getFile( "src/org/hello/Client.java" );
        Projects.write( client, "package org.hello; public class Client {}".getBytes( "UTF-8" ) );
        // All editors are closed first, so the final null active editor shows that this path
        // opened no editor.
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors( false );

        NewGenericControlFileWizard wizard = InsertControlAction.createWizard( (ICompilationUnit) JavaCore.create( client ) );
        List<String> topLevel = new ArrayList<String>();
        Projects.onDialogs( chooseWsdlThenFinish( wsdl, topLevel ) );
        new WizardDialog( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard ).open();
        // Lets pending UI events run after the dialog closes, before the wizard's file and the
        // editor state are read.
        Projects.spin( 500 );
        assertEquals( Arrays.asList( "scInsert" ), topLevel );
        assertEquals( p.getFile( "src/org/hello/HelloServiceControl.java" ), wizard.getFile() );
        assertControl( wizard.getFile(), "org.hello", "HelloServiceControl", "java.lang.String sayHello" );
        assertEquals( null, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() );
    }

    /**
     * A WSDL outside the source folder is refused, and a malformed WSDL gives an error dialog.
     * Each case opens exactly one dialog, and the OK callback handles it.
     */
    @Test
    public void refusalForWsdlOffTheSourcePathAndErrorForMalformedWsdl() throws Exception
    {
        IProject p = Projects.javaProject( "scRules", "10.0", Projects.CONTROLS_FACETS );
        List<String> log = runPopupAction( Projects.wsdl( p, "Hello.wsdl", "wsdl/Hello.wsdl" ), TypesJarTest.OK );
        assertEquals( 1, log.size() );
        // Each log entry is the shell title, then ": ", then the dialog text that Dialogs.text
        // reads.
        assertTrue( log.get( 0 ).startsWith( "Cannot Generate Service Control: The WSDL file must be in a Java source folder" ), log.toString() );

        log = runPopupAction( Projects.wsdl( p, "Broken.wsdl", "src/Broken.wsdl" ), TypesJarTest.OK );
        // An error dialog's entry also carries the status message after " | ", but only the start
        // of the entry is compared.
        assertTrue( log.get( 0 ).startsWith( "Error: The WSDL could not be analyzed: The element type \"message\" must be terminated" ), log.toString() );
        assertEquals( 1, log.size(), log.toString() );
    }
    /**
     * Builds the location page directly and hosts it in a dialog. The default path comes from the
     * WSDL's folder and the service name. Each case sets a folder and a file name on the same page
     * and expects the page to be incomplete with that message. 9Lives.java has no fixed text, but
     * its message must mention the name, since a Java identifier cannot start with a digit.
     */
    @Test
    public void controlLocationPageRules() throws Exception
    {
        IProject p = Projects.javaProject( "scLocation", "10.0", Projects.CONTROLS_FACETS );
        IFile wsdl = Projects.wsdl( p, "Stock.wsdl", "src/com/acme/Stock.wsdl" );
        // Existing.java must exist so that EXISTING.java hits the check for a name that differs
        // only in case.
        Projects.write( p.getFile( "src/com/acme/Existing.java" ), "package com.acme; interface Existing {}".getBytes( "UTF-8" ) );
        ControlsRuntime rt = ControlsRuntimeTest.runtime( p );
        SelectSCLocationPage page = new SelectSCLocationPage( rt.createGenInfo( wsdl, null ), new StructuredSelection( wsdl ), null, rt );
        WizardDialog dialog = TypesJarTest.dialog( page );
        dialog.open();
        try
        {
            assertEquals( "/scLocation/src/com/acme/StockServiceControl.java", page.getSpecifiedFile().getFullPath().toString() );
            assertTrue( page.isPageComplete() );
            String[][] cases = { { "/scLocation", "A.java", "The service control must be in a Java source folder." },
                { "/scLocation/src", "A.java", "The service control cannot be in the default package." },
                { "/scLocation/src/com/acme", "A.txt", "The file name must end in .java." },
                { "/scLocation/src/com/acme", "ServiceControl.java", "The service control cannot be named ServiceControl.java." },
                { "/scLocation/src/com/acme", "EXISTING.java", "A file named Existing.java already exists, with different case." },
                { "/scLocation/src/com/acme", "9Lives.java", null } };
            for ( String[] c : cases )
            {
                page.setContainerFullPath( new Path( c[0] ) );
                page.setFileName( c[1] );
                // Gives the UI thread 50 ms to process pending events before the page's state is
                // read.
                Projects.spin( 50 );
                assertFalse( page.isPageComplete(), c[1] );
                if ( c[2] != null )
                    assertEquals( c[2], page.getErrorMessage() );
                else
                    assertTrue( page.getErrorMessage().contains( "9Lives" ), page.getErrorMessage() );
            }
        }
        finally
        {
            // Closed in finally, so a failed assertion does not leave the dialog shell open for
            // later tests.
            dialog.close();
        }
    }
}
