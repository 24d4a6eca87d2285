/*
 * Drives the types-JAR generation wizard end to end in a workspace. The tests check where the JAR
 * lands, which classes it holds, and how the runtime's type bindings count it. generateTypes
 * queues dialog handlers with Projects.onDialogs, then runs NewTypesGenAction. The first handler
 * fills and finishes the wizard, and the extra handlers, such as OK, answer any later dialogs in
 * order. The returned log is read for warning and error text. locationPageRules instead builds
 * SelectTypesLocationPage directly and drives it inside a non-blocking WizardDialog built by
 * dialog and open.
 */
package com.bea.workshop.webservices.servicecontrol.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.jar.JarFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.bea.workshop.webservices.servicecontrol.ui.actions.NewTypesGenAction;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntime;
import com.bea.workshop.webservices.servicecontrol.ui.util.GenInfo;
import com.bea.workshop.webservices.servicecontrol.ui.util.JavaProjectTypeBindings;
import com.bea.workshop.webservices.servicecontrol.ui.wizards.SelectTypesLocationPage;

public class TypesJarTest
{
    /**
     * Adding the jst.web facet, plus a component file whose root maps to /WebContent, is what
     * makes the wizard and page pick WebContent/WEB-INF/lib as the library folder.
     */
    static final String WEB_FACETS = Projects.CONTROLS_FACETS + "<installed facet=\"jst.web\" version=\"2.4\"/>";
    static final String WEB_COMPONENT = "<project-modules><wb-module deploy-name=\"w\"><wb-resource deploy-path=\"/\" source-path=\"/WebContent\"/></wb-module></project-modules>";

    static IProject webProject( String name ) throws Exception
    {
        IProject p = Projects.javaProject( name, "10.0", WEB_FACETS );
        // The component settings file is written after project creation, so the project becomes a
        // web module with WebContent as its deploy root.
        Projects.write( p.getFile( ".settings/org.eclipse.wst.common.component" ), WEB_COMPONENT.getBytes( StandardCharsets.UTF_8 ) );
        return p;
    }

    /** The first control of the given class below the composite, depth first. */
    @SuppressWarnings("unchecked")
    static <T extends Control> T find( Composite c, Class<T> type )
    {
        // Search is pre-order, so a matching child wins over anything nested inside it, and
        // earlier siblings' subtrees are searched before later siblings.
        for ( Control child : c.getChildren() )
        {
            if ( type.isInstance( child ) )
                return (T) child;
            // Once a nested composite is known to hold a match, the same recursive search runs
            // again to return that match.
            if ( child instanceof Composite && find( (Composite) child, type ) != null )
                return find( (Composite) child, type );
        }
        // Null when no descendant matches, so callers that use the result directly expect the
        // control to exist.
        return null;
    }

    /** Runs "Generate Types JAR" on the WSDL: family combo set, Next, any warning accepted, Finish. */
    static List<String> generateTypes( IFile wsdl, final int familyIndex, Projects.ShellAction... more )
    {
        NewTypesGenAction action = new NewTypesGenAction();
        Action proxy = new Action() {};
        // The action learns its WSDL only from this selection; the anonymous Action is just a
        // placeholder for the IAction argument.
        action.selectionChanged( proxy, new StructuredSelection( wsdl ) );
        // The wizard handler comes first and the caller's handlers follow in order, so an OK meant
        // for a warning or error dialog is used after Finish opens that dialog.
        Projects.ShellAction[] actions = new Projects.ShellAction[more.length + 1];
        actions[0] = new Projects.ShellAction()
        {
            public void run( Shell shell ) throws Exception
            {
                // The family combo is taken as the first Combo on the current page. The tests show
                // that index 0 yields the StockTypes_xmlbeans_apache…jar name and index 1 yields
                // StockTypes_JAXRPC…jar.
                Combo family = find( (Composite) Dialogs.wizard( shell ).getCurrentPage().getControl(), Combo.class );
                family.select( familyIndex );
                // Selecting a combo item programmatically sends no Modify event, so one is fired
                // by hand to make the page react to the chosen family.
                family.notifyListeners( SWT.Modify, new Event() );
                Dialogs.press( shell, IDialogConstants.NEXT_ID );
                Dialogs.finish( shell );
                // If the wizard is still open after Finish, it is closed here so that action.run
                // can return.
                if ( !shell.isDisposed() )
                    Dialogs.wizard( shell ).close();
            }
        };
        System.arraycopy( more, 0, actions, 1, more.length );
        // Handlers are registered before run, because run does not return until the wizard and any
        // dialogs it raises are dealt with.
        List<String> log = Projects.onDialogs( actions );
        action.run( proxy );
        return log;
    }

    /**
     * Shared handler that presses OK on the next dialog; tests add it when a warning or error
     * dialog is expected after Finish.
     */
    static final Projects.ShellAction OK = new Projects.ShellAction()
    {
        public void run( Shell shell ) throws Exception
        {
            Dialogs.press( shell, IDialogConstants.OK_ID );
        }
    };

    @Test
    public void xmlbeansTypesJarInWebInfLibIsCountedAsExistingTypes() throws Exception
    {
        IProject p = webProject( "typesXmlbeans" );
        IFile wsdl = Projects.wsdl( p, "Stock.wsdl", "src/com/acme/Stock.wsdl" );
        // No extra handler is passed, because the web project has a library folder and should
        // raise no further dialog.
        List<String> log = generateTypes( wsdl, 0 );
        IFile jar = p.getFile( "WebContent/WEB-INF/lib/StockTypes_xmlbeans_apacheStockService.jar" );
        assertTrue( jar.exists(), log.toString() );
        JarFile jf = new JarFile( jar.getLocation().toFile() );
        assertTrue( jf.getEntry( "com/example/stock/GetQuoteDocument.class" ) != null );
        assertTrue( jf.getEntry( "com/example/stock/impl/QuoteImpl.class" ) != null );
        // BackupStockService's types stay out: only StockService was selected
        assertNull( jf.getEntry( "com/example/stock/Status.class" ) );
        assertNull( jf.getEntry( "com/example/stock/GetStatusResponseDocument.class" ) );
        jf.close();

        ControlsRuntime rt = ControlsRuntimeTest.runtime( p );
        // The runtime's bindings must see the JAR in WEB-INF/lib as XMLBeans types, with no tylar.
        JavaProjectTypeBindings b = rt.getJavaProjectTypeBindings( rt.createGenInfo( wsdl, null ), JavaCore.create( p ), null );
        assertTrue( b.getXmlbeanCount() > 0 );
        assertEquals( 0, b.getTylarCount() );
    }

    @Test
    public void tylarTypesJarAtProjectRootWithWarning() throws Exception
    {
        // Without the web facet or a component file there is no library folder, so the JAR goes to
        // the project root and a "No Library Folder" warning must be accepted with OK.
        IProject p = Projects.javaProject( "typesTylar", "10.0", Projects.CONTROLS_FACETS );
        IFile wsdl = Projects.wsdl( p, "Stock.wsdl", "src/com/acme/Stock.wsdl" );
        List<String> log = generateTypes( wsdl, 1, OK );
        assertTrue( log.get( 1 ).startsWith( "No Library Folder" ), log.toString() );
        IFile jar = p.getFile( "StockTypes_JAXRPCStockService.jar" );
        assertTrue( jar.exists(), log.toString() );
        JarFile jf = new JarFile( jar.getLocation().toFile() );
        assertTrue( jf.getEntry( "com/example/stock/Quote.class" ) != null );
        // A tylar JAR carries no XMLBeans metadata directory.
        assertNull( jf.getEntry( "org/apache/xmlbeans/metadata/" ) );
        assertNull( jf.getEntry( "com/example/stock/Status.class" ) );
        jf.close();
        ControlsRuntime rt = ControlsRuntimeTest.runtime( p );
        assertTrue( rt.getJavaProjectTypeBindings( rt.createGenInfo( wsdl, null ), JavaCore.create( p ), null ).getTylarCount() > 0 );
    }

    @Test
    public void schemaThatDoesNotCompileReachesTheUserWithTheAntLog() throws Exception
    {
        IProject p = webProject( "typesBroken" );
        IFile wsdl = Projects.wsdl( p, "Stock.wsdl", "src/com/acme/Stock.wsdl" );
        // Pointing an element at the undefined type tns:Missing makes schema compilation fail. The
        // error dialog must name TypeGenerationFailedException and the missing type, and no JAR
        // may be left behind.
        Projects.write( wsdl, Projects.read( wsdl ).replace( "type=\"tns:Quote\"", "type=\"tns:Missing\"" ).getBytes( StandardCharsets.UTF_8 ) );
        List<String> log = generateTypes( wsdl, 0, OK );
        assertTrue( log.get( 1 ).contains( "TypeGenerationFailedException" ) && log.get( 1 ).contains( "Missing" ), log.toString() );
        assertFalse( p.getFile( "WebContent/WEB-INF/lib/StockTypes_xmlbeans_apacheStockService.jar" ).exists() );
    }

    @Test
    public void locationPageRules() throws Exception
    {
        IProject web = webProject( "locWeb" );
        // The utility project is referenced as a dependent module of the EAR written below, so its
        // default location becomes the EAR's APP-INF/lib.
        IProject util = Projects.javaProject( "locUtil", "10.0", Projects.CONTROLS_FACETS + "<installed facet=\"jst.utility\" version=\"1.0\"/>" );
        IProject ear = Projects.javaProject( "locEar", "10.0", "<installed facet=\"jst.ear\" version=\"5.0\"/>" );
        Projects.write( ear.getFile( ".settings/org.eclipse.wst.common.component" ), ( "<project-modules><wb-module deploy-name=\"e\">"
            + "<wb-resource deploy-path=\"/\" source-path=\"/EarContent\"/><dependent-module handle=\"module:/resource/locUtil/locUtil\"/>"
            + "</wb-module></project-modules>" ).getBytes( StandardCharsets.UTF_8 ) );
        IProject plain = Projects.javaProject( "locPlain", "10.0", Projects.CONTROLS_FACETS );

        assertEquals( "/locWeb/WebContent/WEB-INF/lib", page( web ).getContainerFullPath().toString() );
        assertEquals( "/locEar/EarContent/APP-INF/lib", page( util ).getContainerFullPath().toString() );
        SelectTypesLocationPage plainPage = page( plain );
        assertEquals( "/locPlain", plainPage.getContainerFullPath().toString() );

        // The page must sit in an open dialog, since its controls, error message and completeness
        // exist only once its control is created.
        WizardDialog dialog = open( plainPage );
        try
        {
            plainPage.setFileName( "types.zip" );
            assertEquals( "The types file name must end in .jar.", plainPage.getErrorMessage() );
            // An existing, empty types.jar makes the page incomplete until the override checkbox,
            // the first Button on the page, is checked.
            Projects.write( plain.getFile( "types.jar" ), new byte[0] );
            plainPage.setFileName( "types.jar" );
            assertFalse( plainPage.isPageComplete() );
            Button override = find( (Composite) plainPage.getControl(), Button.class );
            override.setSelection( true );
            // setSelection sends no event, so Selection is fired by hand to make the page
            // re-validate.
            override.notifyListeners( SWT.Selection, new Event() );
            assertTrue( plainPage.isPageComplete() );
            assertEquals( plain.getFile( "types.jar" ), plainPage.getTypeJarFile() );
        }
        finally
        {
            // Closing in finally keeps a failed assertion from leaving the dialog open for later
            // tests.
            dialog.close();
        }
    }

    static SelectTypesLocationPage page( IProject p ) throws Exception
    {
        IFile wsdl = Projects.wsdl( p, "Stock.wsdl", "src/Stock.wsdl" );
        // The GenInfo created for this WSDL is what gives the page its default container.
        GenInfo info = ControlsRuntimeTest.runtime( p ).createGenInfo( wsdl, null );
        return new SelectTypesLocationPage( new StructuredSelection( wsdl ), info );
    }

    static WizardDialog open( SelectTypesLocationPage page )
    {
        WizardDialog d = dialog( page );
        // An OK press is queued for a dialog that may appear while the wizard opens.
        List<String> log = Projects.onDialogs( OK );
        d.open();
        // Pending UI events are processed here, so the page's control exists before the caller
        // touches it.
        Projects.spin( 1000 );
        return d;
    }

    /** A dialog, not yet open and not blocking, of a wizard with the one page. */
    static WizardDialog dialog( final IWizardPage page )
    {
        Wizard w = new Wizard()
        {
            public void addPages()
            {
                addPage( page );
            }

            public boolean performFinish()
            {
                // Finish has no work of its own, so returning true simply lets the dialog close.
                return true;
            }
        };
        WizardDialog d = new WizardDialog( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), w );
        // Not blocking makes open return at once, so the test thread can keep driving the page
        // while the dialog is showing.
        d.setBlockOnOpen( false );
        return d;
    }
}
