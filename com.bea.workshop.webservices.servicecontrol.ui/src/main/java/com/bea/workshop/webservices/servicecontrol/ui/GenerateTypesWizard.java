/*
 * Generates a types JAR from a WSDL. It can run as a wizard of its own, or GenerateSCWizard can
 * build it to borrow its types location page and call performTypesGeneration. The GenInfo and the
 * SelectTypesLocationPage are shared: pages and callers record choices in the info, and generation
 * reads the target JAR from the page. Generation builds a TypesGenerationScript and runs it in a
 * cancelable progress dialog; a failure inside that run reaches the caller as
 * TypeGenerationFailedException.
 */
package com.bea.workshop.webservices.servicecontrol.ui;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.servicecontrol.ui.except.TypeGenerationFailedException;
import com.bea.workshop.webservices.servicecontrol.ui.except.TypesGenException;
import com.bea.workshop.webservices.servicecontrol.ui.util.GenInfo;
import com.bea.workshop.webservices.servicecontrol.ui.util.TypesGenerationScript;
import com.bea.workshop.webservices.servicecontrol.ui.util.Util;
import com.bea.workshop.webservices.servicecontrol.ui.wizards.SelectSCTypesInfoPage;
import com.bea.workshop.webservices.servicecontrol.ui.wizards.SelectTypesLocationPage;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;

public class GenerateTypesWizard extends Wizard
{
    // Wizard data
    protected static final String JAVA_NATURE      = "org.eclipse.jdt.core.javanature"; //$NON-NLS-1$
    protected ImageDescriptor     _wizardImage;

    private IStructuredSelection wsdl = null;
    private SelectTypesLocationPage locationPage = null;
    private GenInfo info = null;
    private static final ResourceLoader _resourceLoader = new ResourceLoader( GenerateTypesWizard.class );

    public GenerateTypesWizard( IStructuredSelection aWsdl, GenInfo info )
    {
        wsdl = aWsdl;
        this.info = info;
        setWindowTitle( _resourceLoader.resource(
            "TypesJarFileGenerationWizardWindowTitle" ) ); //$NON-NLS-1$
        
        // Created once, so the same page instance can be shown by this wizard or handed to
        // GenerateSCWizard.
        locationPage = new SelectTypesLocationPage( aWsdl, info );
    }
    
    public SelectTypesLocationPage getTypesLocationPage() {
        return locationPage;
    }
    
    public void addPages() {
        // RPC-encoded bindings skip the options page and fix the type family to tylar. The
        // location page is added in every case.
        if ( info.hasRPCEncodedBindings() )
        {
            info.setSelectedTypeFamily( "tylar" );
        }
        else
        {
            addPage( new SelectSCTypesInfoPage( wsdl, info, locationPage ) );
        }
        
        addPage( locationPage );
    }
    
    /**
     * Each failure is logged and shown, and returns false so the wizard stays open. A
     * TypeGenerationFailedException is shown with its details; other failures are shown by their
     * root-cause message.
     */
    public boolean performFinish()
    {
        try
        {
            performTypesGeneration( getWsdlFile() );
            return true;
        }
        catch ( TypeGenerationFailedException tgfe )
        {
            LoggingService.logException( GenServiceControlPlugin.getDefault(), tgfe );
            DialogService.showErrorDialog(
                 _resourceLoader.resource( "WSDLAnalysisExceptionMessagePreface" ), tgfe );
            return false;
        }
        catch ( Exception e )
        {
            // This also catches an InterruptedException from a canceled run, which is reported
            // like any other failure.
            LoggingService.logException( GenServiceControlPlugin.getDefault(), e );
            String errMessage = Util.getRootCause( e );
            DialogService.showErrorDialog(
                _resourceLoader.resource( "WSDLAnalysisExceptionMessagePreface" ) + " " + //$NON-NLS-1$ //$NON-NLS-2$
                errMessage );
            return false;
        }
        catch ( AssertionError ex )
        {
            LoggingService.logException( GenServiceControlPlugin.getDefault(), ex );
            String errMessage = Util.getRootCause( ex );
            DialogService.showErrorDialog(
                _resourceLoader.resource( "WSDLAnalysisExceptionMessagePreface" ) + " " + //$NON-NLS-1$ //$NON-NLS-2$
                errMessage );
            return false;
        }
    }
    
    public boolean needsProgressMonitor()
    {
        return true;
    }
    
    public void createPageControls(Composite parent)
    {
    }
    
    protected IFile getWsdlFile()
    {
        return ( IFile )wsdl.getFirstElement();
    }
    
    /**
     * Progress dialog parented on the wizard's shell.
     */
    public class GeneratorMonitorDialog extends ProgressMonitorDialog
    {
        public GeneratorMonitorDialog()
        {
            super( GenerateTypesWizard.this.getShell() );
        }
    }
    
    /**
     * Actually generates the types jar file
     * @param wsdlFile The wsdl resource that specifies the types.
     * @throws TypesGenException
     *             If types generation fails
     * @throws InterruptedException If the operation is canceled.
     */
    public void performTypesGeneration( IFile wsdlFile )
        throws TypesGenException, InterruptedException
    {
        // A null WSDL skips generation. The script takes its input from info and from the JAR file
        // chosen on the location page.
        if ( wsdlFile == null )
        {
            return;
        }
    
        // The target JAR comes from the shared location page, so that page must be filled in
        // before this call.
        IFile specifiedFile = locationPage.getTypeJarFile();
        TypesGenerationScript script = new TypesGenerationScript( info, specifiedFile ); 
        try
        {
            script.createTypesGenerationScript( null );
            // Let types generation run in its own monitor dialog
            GeneratorMonitorDialog dialog = new GeneratorMonitorDialog();
            // Forked and cancelable; a cancel reaches the caller as InterruptedException.
            dialog.run( true, true, script );            
        }
        catch ( InvocationTargetException ex )
        {
            // A TypeGenerationFailedException from the script is rethrown as it is. Any other
            // cause is wrapped, together with the InvocationTargetException.
            Throwable cause  = ex.getTargetException();
            throw ( cause instanceof TypeGenerationFailedException )
                ? ( TypeGenerationFailedException ) cause
                : new TypeGenerationFailedException( ex );
        }
    }
}
