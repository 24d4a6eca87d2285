// Stand-in for the host IDE's NewFileWizardPage: a page with a container tree and a file name, like
// Eclipse's new-file page. Subclasses check the file in validateFile.
package com.bea.workshop.common.ui.wizards;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public abstract class NewFileWizardPage extends WizardPage
{
    /** The container and file name, with the first problem they have. */
    public class ResourceGroup
    {
        public static final int PROBLEM_NONE = 0;
        public static final int PROBLEM_RESOURCE_EMPTY = 1;
        public static final int PROBLEM_RESOURCE_EXIST = 2;
        public static final int PROBLEM_CONTAINER_EMPTY = 5;
        public static final int PROBLEM_PROJECT_DOES_NOT_EXIST = 6;
        public static final int PROBLEM_NAME_INVALID = 7;

        private int _problemType;
        private String _problemMessage = "";

        public boolean areAllValuesValid()
        {
            _problemType = PROBLEM_NONE;
            _problemMessage = "";
            IPath container = getContainerFullPath();
            String name = _fileName == null ? "" : _fileName.trim();
            if ( container == null || container.isEmpty() )
                problem( PROBLEM_CONTAINER_EMPTY, "Select a folder." );
            else if ( name.length() == 0 )
                problem( PROBLEM_RESOURCE_EMPTY, "Enter a file name." );
            else if ( !ResourcesPlugin.getWorkspace().getRoot().getProject( container.segment( 0 ) ).exists() )
                problem( PROBLEM_PROJECT_DOES_NOT_EXIST, "Project " + container.segment( 0 ) + " does not exist." );
            else
            {
                IStatus status = ResourcesPlugin.getWorkspace().validateName( name, IResource.FILE );
                if ( !status.isOK() )
                    problem( PROBLEM_NAME_INVALID, status.getMessage() );
                else if ( getFile().exists() && !shouldAllowExistingResoures() )
                    problem( PROBLEM_RESOURCE_EXIST, "'" + getFile().getFullPath() + "' already exists." );
            }
            return _problemType == PROBLEM_NONE;
        }

        private void problem( int type, String message )
        {
            _problemType = type;
            _problemMessage = message;
        }

        public int getProblemType()
        {
            return _problemType;
        }

        public String getProblemMessage()
        {
            return _problemMessage;
        }
    }

    protected ResourceGroup _resourceGroup = new ResourceGroup();

    private IPath _containerPath;
    private String _fileName = "";
    private boolean _preValidate;
    private Text _containerText;
    private Text _fileNameText;
    private TreeViewer _tree;

    public NewFileWizardPage( String pageName, IStructuredSelection selection )
    {
        super( pageName );
        // like Eclipse's new-file page: not complete until shown and validated
        setPageComplete( false );
        Object first = selection == null ? null : selection.getFirstElement();
        if ( first instanceof IResource )
        {
            IResource r = (IResource) first;
            _containerPath = ( r instanceof IContainer ? r : r.getParent() ).getFullPath();
        }
    }

    protected abstract ITreeContentProvider createContainerContentProvider();

    /** Checks the file named on the page; true when it may be created. */
    protected boolean validateFile( IFile file )
    {
        return true;
    }

    protected boolean shouldAllowExistingResoures()
    {
        return false;
    }

    public void setPreValidate( boolean preValidate )
    {
        _preValidate = preValidate;
    }

    public IPath getContainerFullPath()
    {
        return _containerPath;
    }

    public void setContainerFullPath( IPath path )
    {
        _containerPath = path;
        if ( _containerText != null && !_containerText.isDisposed() )
        {
            _containerText.setText( path == null ? "" : path.makeRelative().toString() );
            IResource r = path == null ? null : ResourcesPlugin.getWorkspace().getRoot().findMember( path );
            if ( r != null )
                _tree.setSelection( new StructuredSelection( r ), true );
        }
    }

    public String getFileName()
    {
        return _fileName;
    }

    public void setFileName( String name )
    {
        _fileName = name == null ? "" : name;
        if ( _fileNameText != null && !_fileNameText.isDisposed() && !_fileNameText.getText().equals( _fileName ) )
            _fileNameText.setText( _fileName );
    }

    /** The file at the container path and file name, or null when either is missing. */
    public IFile getFile()
    {
        if ( _containerPath == null || _containerPath.segmentCount() == 0 || _fileName.trim().length() == 0 )
            return null;
        return ResourcesPlugin.getWorkspace().getRoot().getFile( _containerPath.append( _fileName.trim() ) );
    }

    protected boolean validatePage()
    {
        if ( !_resourceGroup.areAllValuesValid() )
        {
            setErrorMessage( _resourceGroup.getProblemMessage() );
            return false;
        }
        if ( !validateFile( getFile() ) )
            return false;
        setErrorMessage( null );
        return true;
    }

    public void createControl( Composite parent )
    {
        Composite main = new Composite( parent, SWT.NONE );
        main.setLayout( new GridLayout( 1, false ) );
        new Label( main, SWT.NONE ).setText( "Enter or select the parent folder:" );
        _containerText = new Text( main, SWT.BORDER | SWT.SINGLE );
        _containerText.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        _tree = new TreeViewer( main, SWT.BORDER );
        GridData gd = new GridData( GridData.FILL_BOTH );
        gd.heightHint = 200;
        _tree.getTree().setLayoutData( gd );
        _tree.setContentProvider( createContainerContentProvider() );
        _tree.setLabelProvider( WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider() );
        _tree.setComparator( new ViewerComparator() );
        _tree.setInput( ResourcesPlugin.getWorkspace().getRoot() );
        Composite nameRow = new Composite( main, SWT.NONE );
        nameRow.setLayout( new GridLayout( 2, false ) );
        nameRow.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        new Label( nameRow, SWT.NONE ).setText( "File name:" );
        _fileNameText = new Text( nameRow, SWT.BORDER | SWT.SINGLE );
        _fileNameText.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        _fileNameText.setText( _fileName );
        setControl( main );
        setContainerFullPath( _containerPath );

        _tree.addSelectionChangedListener( new ISelectionChangedListener()
        {
            public void selectionChanged( SelectionChangedEvent event )
            {
                Object o = ( (IStructuredSelection) event.getSelection() ).getFirstElement();
                if ( o instanceof IContainer )
                {
                    _containerPath = ( (IContainer) o ).getFullPath();
                    _containerText.setText( _containerPath.makeRelative().toString() );
                }
            }
        } );
        _containerText.addModifyListener( new ModifyListener()
        {
            public void modifyText( ModifyEvent e )
            {
                String text = _containerText.getText().trim();
                _containerPath = text.length() == 0 ? null : new Path( text ).makeAbsolute();
                setPageComplete( validatePage() );
            }
        } );
        _fileNameText.addModifyListener( new ModifyListener()
        {
            public void modifyText( ModifyEvent e )
            {
                _fileName = _fileNameText.getText();
                setPageComplete( validatePage() );
            }
        } );
        if ( _preValidate )
            setPageComplete( validatePage() );
        else
            setPageComplete( _resourceGroup.areAllValuesValid() );
    }
}
