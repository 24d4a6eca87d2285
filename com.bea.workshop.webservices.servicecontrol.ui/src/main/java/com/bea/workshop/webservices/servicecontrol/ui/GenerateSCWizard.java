/*
 * Generates a service control Java file from a WSDL, working in one of two modes. Given a WSDL
 * selection and its GenInfo, it adds its pages once and the base wizard navigates them. Given only
 * a project, it starts on a WSDL page, and each wsdlSelectionHasChanged call analyzes the chosen
 * WSDL and rebuilds _pageList, which the navigation overrides chain after that page. On Finish it
 * may generate types through a GenerateTypesWizard, then runs Finisher in the container to write
 * the control. A per-project ControlsRuntime is shared by pages, analysis and generation, replaced
 * when the WSDL changes, and closed on cancel or a completed finish.
 */
package com.bea.workshop.webservices.servicecontrol.ui;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.ValidateEditUtil;
import com.bea.workshop.common.util.fileio.FolderUtil;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.controls.ui.wizards.NewGenericControlFileWizard;
import com.bea.workshop.webservices.servicecontrol.ui.except.TypeGenerationFailedException;
import com.bea.workshop.webservices.servicecontrol.ui.except.TypesAnalysisFailedException;
import com.bea.workshop.webservices.servicecontrol.ui.except.TypesGenException;
import com.bea.workshop.webservices.servicecontrol.ui.except.WizardInitializationException;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntime;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntimeFactory;
import com.bea.workshop.webservices.servicecontrol.ui.util.GenInfo;
import com.bea.workshop.webservices.servicecontrol.ui.util.Log;
import com.bea.workshop.webservices.servicecontrol.ui.util.ProcessServiceInfo;
import com.bea.workshop.webservices.servicecontrol.ui.util.SCGenerator;
import com.bea.workshop.webservices.servicecontrol.ui.util.Util;
import com.bea.workshop.webservices.servicecontrol.ui.wizards.SelectSCInfoPage;
import com.bea.workshop.webservices.servicecontrol.ui.wizards.SelectSCLocationPage;
import com.bea.workshop.webservices.servicecontrol.ui.wizards.SelectSCServicePage;
import com.bea.workshop.webservices.servicecontrol.ui.wizards.SelectTypesLocationPage;
import com.bea.workshop.webservices.servicecontrol.ui.wizards.WsdlLocationPage;
import com.bea.workshop.xmlbeans.core.XMLBeansPrefs;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class GenerateSCWizard
    extends NewGenericControlFileWizard
    implements INewWizard, IExecutableExtension
{
    private static final ResourceLoader _resourceLoader = new ResourceLoader( GenerateSCWizard.class );
    /**
     * Pages built by getPageList for the current WSDL. performFinish reads the control file from
     * _locationPage, and _genTWiz both supplies _typeLocationPage and later runs types generation.
     */
    private SelectSCLocationPage _locationPage = null;
    private SelectSCInfoPage _selectInfoPage = null;
    private SelectSCServicePage _selectServicePage = null;
    private SelectTypesLocationPage _typeLocationPage = null;
    private GenerateTypesWizard _genTWiz = null;
    /**
     * Set only in the project-only mode. Every navigation override tests it for null to choose
     * between the base wizard's pages and the WSDL page followed by _pageList.
     */
    private WsdlLocationPage _wsdlLocationPage;
    
    /**
     * When null, performFinish opens the generated control in an editor; when set, no editor is
     * opened.
     */
    private IProject insertingIntoProject;

    /**
     * Null until a WSDL has been analyzed. addPages uses it to pick the mode, and
     * wsdlSelectionHasChanged resets it before each analysis, so a failed analysis leaves it null.
     */
    private GenInfo _info = null;
    private IStructuredSelection _wsdl = null;
    
    /**
     * Filled only by wsdlSelectionHasChanged. In the WSDL-plus-GenInfo mode the pages go through
     * addPage instead, and this list stays empty.
     */
    private List<IWizardPage> _pageList = new ArrayList<IWizardPage>();

    /**
     * Set just before Finisher runs, so getFile returns null until a finish reaches that step; it
     * stays set even if the run then fails.
     */
    private IFile _controlFile;

    /**
     * Owned by this wizard: closed by performCancel, by a completed performFinish, and by
     * wsdlSelectionHasChanged before it opens the runtime for a new WSDL's project. Null while no
     * project was given and no WSDL has been chosen.
     */
    private ControlsRuntime controlsRuntime;
    
    public GenerateSCWizard() {
        this(null);
    }
    
    /**
     * @param _insertingIntoProject - the project to insert the control into (may be null)
     */
    public GenerateSCWizard( IProject _insertingIntoProject )
    {
        this.insertingIntoProject = _insertingIntoProject;
        
        setWindowTitle(
            _resourceLoader.resource( "ServiceControlGenerationWizardWindowTitle" ) ); //$NON-NLS-1$

        // With a null project the runtime is deferred to wsdlSelectionHasChanged, which opens one
        // for the selected WSDL's project.
        if (insertingIntoProject != null) {
            controlsRuntime = ControlsRuntimeFactory.getInstance().getControlsRuntime(insertingIntoProject);
        }
    }

    /**
     * Constructs a service control wizard from the associated
     * parameters. 
     *
     * @param aWsdl a non-null wsdl
     * @param info a non-null GenInfo object
     */
    public GenerateSCWizard( IStructuredSelection aWsdl, GenInfo info )
    {
        if ( aWsdl == null )
        {
            throw new IllegalArgumentException( "The given WSDL cannot be null" );
        }
        
        if ( info == null )
        {
            throw new IllegalArgumentException( "The given GenInfo object cannot be null" );
        }
        
        _wsdl = aWsdl;
        _info = info;
        
        setWindowTitle(
            _resourceLoader.resource( "ServiceControlGenerationWizardWindowTitle" ) ); //$NON-NLS-1$
        // The runtime belongs to the project holding the WSDL named in info, so info.getWSDLFile()
        // must be non-null here.
        controlsRuntime = ControlsRuntimeFactory.getInstance().getControlsRuntime( info.getWSDLFile().getProject() );
    }
    
    /**
     * Returns the GenInfo object that was created in order
     * to provide enough information to the wizard to make
     * its decisions.
     * 
     */
    public GenInfo getGenInfo()
    {
        return _info;
    }

    /**
     * Without GenInfo only the WSDL page is added. The later pages live in _pageList and are
     * reached through the overridden navigation methods, not through addPage.
     */
    public void addPages()
    {
        if (_info == null) {
            _wsdlLocationPage = new WsdlLocationPage(insertingIntoProject);
            addPage(_wsdlLocationPage);
        } else {        
            List<IWizardPage> pages = getPageList();
            for ( IWizardPage page : pages ) {
               addPage( page );
            }
        }
    }
    
    
    
    /**
     * Builds the page sequence, and in the RPC-encoded cases fixes the type family and the
     * types-generation choice in _info directly. The location page is always last. For example,
     * two services, types needed and no RPC-encoded bindings give service, info, types location
     * and location pages. One service, no types needed, no complex types and RPC-encoded bindings
     * give only the location page. Each call makes new page objects and a new GenerateTypesWizard.
     */
    private List<IWizardPage> getPageList() throws WizardInitializationException
    {
        _genTWiz = new GenerateTypesWizard( _wsdl, _info );
        _typeLocationPage = _genTWiz.getTypesLocationPage();
        _locationPage = new SelectSCLocationPage( _info, _wsdl, _typeLocationPage, controlsRuntime );
        _selectInfoPage = new SelectSCInfoPage( _wsdl, _info, _locationPage, controlsRuntime );
        List<IWizardPage> pages = new ArrayList<IWizardPage>();

        // The service choice page appears only for a WSDL with more than one service.
        if ( _info.getNumServices() > 1 )
        {
            _selectServicePage = new SelectSCServicePage( _wsdl, _info, _locationPage );
            pages.add( _selectServicePage );
        }

        if ( _selectInfoPage.needTypes() )
        {
            // Without RPC-encoded bindings, the user picks the type options on the info page
            // before reaching the types location page.
            if ( _info.hasRPCEncodedBindings() == false )
            {
                pages.add( _selectInfoPage ); 
                pages.add( _typeLocationPage ); 
            }
            else
            {
                /*
                 * RPC encoded bindings always generate new tylar types.
                 */
                pages.add( _typeLocationPage );
                _typeLocationPage.setExternalWarningMessage( 
                    _resourceLoader.resource( "RPCEncodedUsingTylar" ) );
                // The choice is made here because no info page is shown for the user to make it.
                _info.setSelectedTypeFamily( "tylar");
                _info.setGeneratingNewTypes( true );
            }
        }
        else if ( !_selectInfoPage.hasComplexTypes() )
        {
            // With types not needed and no complex types, non-RPC bindings still get the info
            // page, flagged for that case. With types not needed but complex types present,
            // neither branch runs, and only the location page is added.
            if ( _info.hasRPCEncodedBindings() == false )
            {
                _selectInfoPage.setNoComplexSelectSCFlag( true );
                pages.add( _selectInfoPage );
            }
            else
            {
                /*
                 * No type generation needed.
                 */
                _info.setSelectedTypeFamily( "tylar" );
                _info.setGeneratingNewTypes( false );
            }
        }
        
        /*
         * location page added 
         */
        pages.add( _locationPage );
        
        return pages;
    }

    /**
     * Releases the runtime before the base cancel handling.
     */
    public boolean performCancel() {
        if (controlsRuntime != null) {
            controlsRuntime.close();
        }
        return super.performCancel();
    }
    
    /**
     * Returning false keeps the wizard open. The steps are: confirm an overwrite, make a read-only
     * file writable, create the missing folder, generate types if requested, run Finisher, and
     * then open the editor. The finally block closes the runtime only when this method returns
     * true: on false the wizard stays open, and its pages and the next Finish use the runtime.
     */
    public boolean performFinish()
    {
        // True only on the paths that close the wizard; the finally block checks it before closing
        // the runtime.
        boolean finished = false;
        try {
            IFile scFile = _locationPage.getSpecifiedFile();
    
            // An existing file needs confirmation and, if it is read-only, a successful
            // validateEdit. A missing file instead needs its folder created.
            if ( scFile.exists() )
            {
                if ( !DialogService.showConfirmDialog(
                         _resourceLoader.resource( "sc-exists-title" ), //$NON-NLS-1$
                         _resourceLoader.resource( "sc-exists-msg", new Object[]{ //$NON-NLS-1$
                             scFile.getFullPath().toOSString() } ) ) )
                {
                    // Declining the overwrite keeps the wizard open with nothing changed.
                    return false;
                }
                
                /*
                 * In case the file is read-only, get the file edited.
                 */
                if ( scFile.isReadOnly() )
                {
                    IStatus status = ValidateEditUtil.validateEdit( new IFile[] { scFile } );
                    
                    if ( !status.isOK() )
                    {
                        // A failed status with no exception shows no dialog; in both cases the
                        // wizard stays open.
                        if ( status.getException() != null )
                        {
                            DialogService.showErrorDialog(
                                _resourceLoader.resource(
                                    "sc-writable-error", //$NON-NLS-1$ 
                                    new Object[] { scFile.getFullPath().toOSString() } ),
                                    status.getException() );
                        }    
    
                        return false;
                    }
                }
            }
            // Create the containing folder here, before generation runs.
            else
            {
                IFolder containingFolder;
                try
                {
                    // Requires the control file's parent to be a folder. FolderUtil creates that
                    // folder so Finisher can write into it.
                    containingFolder = (IFolder)scFile.getParent();
                    if ( !containingFolder.exists() )
                    {
                        FolderUtil.createFolder( containingFolder.getProject(), containingFolder );
                    }
                }
                catch ( CoreException e )
                {
                    // A folder-creation failure is shown and logged but does not stop the finish;
                    // generation still proceeds.
                    String errMessage = Util.getRootCause( e );
                    DialogService.showErrorDialog( errMessage, e );
                    LoggingService.logException( GenServiceControlPlugin.getDefault(), e );
    
                }
    
            }
    
            // Catch Errors
            try
            {
                IWizardContainer container = getContainer();
    
                // Types generation runs first, in its own progress dialog, so the types exist
                // before the control is written. Either types failure returns false and leaves the
                // runtime open.
                if ( _info.getGeneratingNewTypes() )
                {
                    try
                    {
                        _genTWiz.performTypesGeneration( getWsdlFile() );            
                    }
                    catch ( TypesGenException tge )
                    {
                        String errMessage = Util.getRootCause( tge );
                        DialogService.showErrorDialog(
                            _resourceLoader.resource(
                                "TypesGenerationExceptionMessagePreface" ) + // $NON-NLS-1$  
                            " " + errMessage, tge ); //$NON-NLS-1$
                        LoggingService.logException( GenServiceControlPlugin.getDefault(), tge );
                        return false;
                        
                    }
                    catch ( TypeGenerationFailedException tge )
                    {
                        DialogService.showErrorDialog(
                            _resourceLoader.resource(
                                "TypesGenerationExceptionMessagePreface" ), // $NON-NLS-1$  
                            tge ); 
                        LoggingService.logException( GenServiceControlPlugin.getDefault(), tge );
                        return false;
                        
                    }
                }
                // Recorded before the run, so getFile returns it from here on.
                _controlFile = scFile;
                // Forks Finisher off the UI thread with cancel disabled. A failure inside it
                // arrives as the InvocationTargetException handled below.
                container.run( true, false, new Finisher( scFile, getWsdlFile() ) );
                /*
                 * Only open the editor when not inserting into a project.
                 */
                if (insertingIntoProject == null) {
                    // The editor is opened in the WSDL's project using the control's
                    // project-relative path, which relies on both files being in the same project.
                    Util.openEditor(
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                        getWsdlFile().getProject(),
                        scFile.getProjectRelativePath() );
                }
                finished = true;
                return true;
            }
            catch ( InterruptedException ex )
            {
                // Ignore the interruption.
                return false;
            }
            catch ( InvocationTargetException ex )
            {
                String errMessage = Util.getRootCause( ex );
                DialogService.showErrorDialog(
                    _resourceLoader.resource(
                        "TypesGenerationExceptionMessagePreface" ) + //$NON-NLS-1$
                    " " + errMessage, ex ); //$NON-NLS-1$
                LoggingService.logException( GenServiceControlPlugin.getDefault(), ex );
                return false;
            }
            catch ( AssertionError ex )
            {
                // An AssertionError is shown and logged like a failure, yet it counts as finished:
                // the wizard closes and the runtime is released.
                String errMessage = Util.getRootCause( ex );
                DialogService.showErrorDialog(
                    _resourceLoader.resource(
                        "TypesGenerationExceptionMessagePreface" ) + //$NON-NLS-1$
                    " " + errMessage, ex ); //$NON-NLS-1$
                LoggingService.logException( GenServiceControlPlugin.getDefault(), ex );
                finished = true;
                return true;
            }
    
        } finally {
       
            if (finished && controlsRuntime != null) {
                controlsRuntime.close();
            }
        }
    }

    public boolean needsProgressMonitor()
    {
        return true;
    }

    public void createPageControls( Composite parent )
    {
    }
    
    /**
     * In the project-only mode, Finish needs a non-empty _pageList with every page complete. The
     * WSDL page's own state is not consulted, so Finish stays disabled until an analysis succeeds.
     */
    public boolean canFinish()
    {
        if ( _wsdlLocationPage == null ) {
            return super.canFinish();
        }
        
        if ( _pageList.isEmpty() ) {
            return false;
        }
        
        for ( IWizardPage page : _pageList ) {
            if ( !page.isPageComplete() ) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Pages in _pageList were never added through addPage, so the base dispose does not reach
     * them; they are disposed here.
     */
    public void dispose() {
        super.dispose();
        
        for ( IWizardPage page : _pageList ) {
            page.dispose();
        }
    }
    
    /**
     * Links the WSDL page to the first list page and each list page to the next one. With list [a,
     * b, c], the next page of b is c; c, or any page not in the list, has no next page.
     */
    public IWizardPage getNextPage( IWizardPage page ) {
        if ( _wsdlLocationPage == null ) {
            return super.getNextPage( page );
        }
        
        if ( _pageList.isEmpty() ) {
            return null;
        }
        
        if ( page == _wsdlLocationPage ) {
            return _pageList.get( 0 );
        }
        
        int index = _pageList.indexOf( page );
        if ( index == _pageList.size() - 1 || index == -1 ) {
            return null;
        }
        
        return _pageList.get( index + 1 );
    }
    
    /**
     * Matches the WSDL page first, then the list pages, by name; returns null if none matches.
     */
    public IWizardPage getPage( String name ) {
        if ( _wsdlLocationPage == null ) {
            return super.getPage( name );
        }
        
        if ( _wsdlLocationPage.getName().equals( name ) ) {
            return _wsdlLocationPage;
        }
        
        for ( IWizardPage page : _pageList ) {
            if ( page.getName().equals( name ) ) {
                return page;
            }
        }
        
        return null;
    }
    
    /**
     * Counts the WSDL page plus the list, for example 4 with three list pages.
     */
    public int getPageCount() {
        if ( _wsdlLocationPage == null ) {
            return super.getPageCount();
        }
        
        return _pageList.size() + 1;
    }
    
    /**
     * Index 0 holds the WSDL page, and index i holds list entry i-1.
     */
    public IWizardPage[] getPages() {
        if ( _wsdlLocationPage == null ) {
            return super.getPages();
        }
        
        IWizardPage[] pages = new IWizardPage[_pageList.size() + 1]; 
        pages[0] = _wsdlLocationPage;
        
        for ( int i = 1; i < pages.length; i++ ) {
            pages[i] = _pageList.get( i - 1 );
        }
        
        return pages;
    }
    
    /**
     * The first list page goes back to the WSDL page. A page outside the list, or the WSDL page
     * itself, has no previous page.
     */
    public IWizardPage getPreviousPage( IWizardPage page ) {
        if ( _wsdlLocationPage == null ) {
            return super.getPreviousPage( page );
        }
        
        if ( page == _wsdlLocationPage ) {
            return null;
        }
        
        int pageIndex = _pageList.indexOf( page );
        if ( pageIndex < 0 ) {
            return null;
        } else if ( pageIndex == 0 ) {
            return _wsdlLocationPage;
        }
        
        return _pageList.get( pageIndex - 1 );
    }
    
    public IWizardPage getStartingPage() {
        if ( _wsdlLocationPage == null ) {
            return super.getStartingPage();
        }
        
        return _wsdlLocationPage;
    }
    
    public boolean needsPreviousAndNextButtons() {
        return true;
    }
    
    /**
     * Returns true only when the new WSDL was analyzed and a fresh page list was built. The old
     * pages, WSDL and GenInfo are dropped first, so every false return leaves an empty list and
     * canFinish false.
     */
    public boolean wsdlSelectionHasChanged( IStructuredSelection wsdlSel ) {
        _wsdl = null;
        _info = null;
        
        for ( IWizardPage page : _pageList ) {
            page.dispose();
        }
        
        _pageList.clear();
        
        // A cleared selection ends here with no pages.
        if ( wsdlSel == null ) {
            return false;
        }
        
        // The selection's first element must be an IFile; getWsdlFile relies on the same element
        // later.
        assert wsdlSel.getFirstElement() instanceof IFile;
        IFile wsdl = ( IFile ) wsdlSel.getFirstElement();
        
        try {
	        // A WSDL outside the Java or XMLBeans source paths is refused; Finisher derives its
	        // relative path from the enclosing source folder.
	        if ( !Util.isFileOnJavaSrcOrXBeanSrc( wsdl ) )
	        {
	            DialogService.showErrorDialog(
	                _resourceLoader.resource( "WsdlNotOnSrcPath" ) ); //$NON-NLS-1$
	            
	            return false;
	        }
        } catch (JavaModelException e1) {
            // If the source-path check itself fails, the error is logged and analysis continues.
            Log.log(e1);
        }
        
        ProcessServiceInfo serviceInfoProcessor = null;
        
        try {
            // The old runtime is closed before one is opened for the new WSDL's project, so only
            // one is held at a time. The new one stays open even if the analysis below fails.
            if (controlsRuntime != null) {
                controlsRuntime.close();
            }
            controlsRuntime = ControlsRuntimeFactory.getInstance().getControlsRuntime(wsdl.getProject());
            serviceInfoProcessor = new ProcessServiceInfo( wsdl, controlsRuntime );
            // launch returning false, or an interruption, ends the change with no pages.
            boolean success = serviceInfoProcessor.launch();
            
            if ( !success ) {
                return false;
            }
        }
        catch ( InterruptedException ex )
        {
            return false;
        }
        
        assert serviceInfoProcessor != null;
        
        // Analysis can complete yet record a failure in its GenInfo; that message is shown, and
        // the new info is discarded.
        if ( serviceInfoProcessor.getInfo().getAnalysisFailureThrowable() != null )
        {
            DialogService.showErrorDialog( serviceInfoProcessor.getInfo().getAnalysisFailureMessage() );
            return false;
        }
        
        // These must be set before getPageList, which reads them.
        _wsdl = wsdlSel;
        _info = serviceInfoProcessor.getInfo();
        assert _info != null;
        
        try {
            // The list is replaced only on success. On either exception it stays empty from the
            // clear above.
            _pageList = getPageList();
        }
        catch ( TypesAnalysisFailedException e )
        {
            String errMessage = Util.getRootCause( e );
            DialogService.showErrorDialog(
                _resourceLoader.resource(
                    "TypesGenerationExceptionMessagePreface" ) + //$NON-NLS-1$
                " " + errMessage, e ); //$NON-NLS-1$
            LoggingService.logException( GenServiceControlPlugin.getDefault(), e );
            return false;
                    
        }
        catch ( WizardInitializationException wie )
        {
            DialogService.showErrorDialog( wie.getDisplayMessage(), wie.getCause() );
            LoggingService.logException( GenServiceControlPlugin.getDefault(), wie.getCause() );
            return false;
        }
        
        // These pages are not added through addPage, so their wizard link is set here.
        for ( IWizardPage page : _pageList ) {
            page.setWizard( this );
        }
        
        return true;
    }
    
    /**
     * Does the actual generation of the Service Control
     * into the given file.
     */
    private class Finisher
        implements IRunnableWithProgress
    {
        /**
         * Both files are fixed when Finish runs. run reads the selected service and type family
         * from the enclosing wizard's _info.
         */
        private IFile specifiedFile = null;
        private IFile wsdlFile = null;

        public Finisher( IFile aSpecifiedFile, IFile aWsdlFile )
        {
            specifiedFile = aSpecifiedFile;
            wsdlFile = aWsdlFile;
        }

        /**
         * Derives the package, the control name and the WSDL path relative to its source folder,
         * then passes them with the shared runtime to SCGenerator.
         */
        public void run( IProgressMonitor aMonitor )
        {
            String absoluteSrcFolder = Util.getPathOfEnclosingSourceFolder(
                                            Util.getJavaProject( specifiedFile ), specifiedFile );
            String fileSegment = specifiedFile.getLocation().toOSString();
            
            // The package path lies between the source folder plus its separator and the last
            // separator. For source folder /w/p/src and file /w/p/src/com/example/FooControl.java,
            // this gives com/example and then package com.example.
            int beg = absoluteSrcFolder.length() + 1;
            int end = fileSegment.lastIndexOf( File.separator );
            String pkgSegment = "";
            // A file directly in the source folder gives end = beg - 1, so the test fails and the
            // package stays empty, the default package.
            if ( beg >= 0 && end <= fileSegment.length() && beg < end )
            {
                pkgSegment = fileSegment.substring( beg, end );
            }            
            
            String pkg = pkgSegment.replace( File.separator, "." ); //$NON-NLS-1$
            // Drops the last five characters, turning FooControl.java into FooControl; this relies
            // on the name ending in .java.
            String controlName = specifiedFile.getName().substring( 0, specifiedFile.getName().length() -
                ".java".length() );
            String absoluteWsdlSrcFolder = Util.getPathOfEnclosingSourceFolder(
                Util.getJavaProject( wsdlFile ), wsdlFile );
            String relWsdl;
            
            // For a WSDL on the XMLBeans source path, the relative path comes from the project's
            // XMLBeans preferences, loaded fresh here. Otherwise the source folder and its
            // separator are cut from the location, so /w/p/src/wsdl/a.wsdl becomes wsdl/a.wsdl.
            if (Util.isFileOnXBeanSrcPath( wsdlFile )) {
                XMLBeansPrefs prefs = new XMLBeansPrefs(wsdlFile.getProject());
                prefs.load();
                relWsdl = prefs.getPathRelativeToSourcePath(wsdlFile).toOSString();
            } else {
                relWsdl = wsdlFile.getLocation().toOSString().substring(absoluteWsdlSrcFolder.length() + 1);
            }
                
            // Use URI format by replacing backslashes
            relWsdl = relWsdl.replace( '\\', '/' );
            
            // Only the local part of the chosen service QName is passed on.
            String serviceName = GenerateSCWizard.this._info.getSelectedServiceQName().getLocalPart();
            
            String typeFamily = GenerateSCWizard.this._info.getSelectedTypeFamily();
            
            // Runs on the forked thread with the runtime the pages also use. The WSDL source
            // folder is passed as a File alongside the relative path.
            SCGenerator.generateControl(
                specifiedFile, absoluteSrcFolder, pkg, 
                controlName, serviceName, typeFamily, relWsdl, new File(
                    absoluteWsdlSrcFolder ), aMonitor, wsdlFile.getProject(), controlsRuntime);
        }
    }
    
    /**
     * Requires a WSDL selection. In the project-only mode, _wsdl is null until
     * wsdlSelectionHasChanged succeeds.
     */
    protected IFile getWsdlFile()
    {
        return ( IFile )_wsdl.getFirstElement();
    }

    public void init( IWorkbench workbench,
        IStructuredSelection selection )
    {
    }

    public void setInitializationData( IConfigurationElement config,
        String propertyName, Object data ) throws CoreException
    {
    }

    /**
     * No parameter page is supplied.
     */
    public IWizardPage createParamPage() { return null; }

    /**
     * @see com.bea.workshop.controls.ui.wizards.NewGenericControlFileWizard#getFile()
     */
    public IFile getFile() {
        // Null until performFinish reaches the generation step.
        return _controlFile;
    }
    
}
