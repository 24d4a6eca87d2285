// Stand-in for the host IDE's ContainerContentProvider: open projects that isValidProject accepts
// and their folders, for a tree whose input is the workspace root.
package com.bea.workshop.common.ui.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ContainerContentProvider implements ITreeContentProvider
{
    protected boolean isValidProject( IProject project )
    {
        return true;
    }

    protected boolean isValidFolder( IContainer folder )
    {
        return !folder.isDerived() && !folder.getName().startsWith( "." );
    }

    public Object[] getChildren( Object element )
    {
        List<IResource> children = new ArrayList<IResource>();
        if ( element instanceof IWorkspaceRoot )
        {
            for ( IProject p : ( (IWorkspaceRoot) element ).getProjects() )
                if ( p.isOpen() && isValidProject( p ) )
                    children.add( p );
        }
        else if ( element instanceof IContainer && ( (IContainer) element ).isAccessible() )
        {
            try
            {
                for ( IResource r : ( (IContainer) element ).members() )
                    if ( r instanceof IContainer && isValidFolder( (IContainer) r ) )
                        children.add( r );
            }
            catch ( CoreException e )
            {
                // an unreadable folder shows no children
            }
        }
        return children.toArray();
    }

    public Object[] getElements( Object input )
    {
        return getChildren( input );
    }

    public Object getParent( Object element )
    {
        return element instanceof IResource ? ( (IResource) element ).getParent() : null;
    }

    public boolean hasChildren( Object element )
    {
        return getChildren( element ).length > 0;
    }

    public void dispose()
    {
    }

    public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
    {
    }
}
