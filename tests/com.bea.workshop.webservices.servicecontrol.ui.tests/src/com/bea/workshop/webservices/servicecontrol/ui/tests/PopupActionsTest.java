/*
 * Checks that the WSDL popup actions enable only for a WSDL in a project that has the controls
 * facets. The helper walks the popupMenus extensions and creates each action delegate declared for
 * *.wsdl. It gives the delegate a one-file selection, then reads the enablement the delegate set
 * on a plain Action.
 */
package com.bea.workshop.webservices.servicecontrol.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.junit.jupiter.api.Test;

public class PopupActionsTest
{
    /** The enablement of each *.wsdl popup action of the plug-in for the file, by label. */
    private List<String> enabledActions( IFile wsdl ) throws Exception
    {
        List<String> labels = new ArrayList<String>();
        for ( IConfigurationElement c : Platform.getExtensionRegistry().getConfigurationElementsFor( "org.eclipse.ui.popupMenus" ) )
        {
            // The filter goes only by nameFilter, so *.wsdl contributions from any plug-in in the
            // registry are counted.
            if ( !"*.wsdl".equals( c.getAttribute( "nameFilter" ) ) )
                continue;
            for ( IConfigurationElement a : c.getChildren( "action" ) )
            {
                IActionDelegate delegate = (IActionDelegate) a.createExecutableExtension( "class" );
                // The delegate sets its enablement on this action in selectionChanged, and the
                // action's label supplies the text of each entry.
                Action action = new Action( a.getAttribute( "label" ) ) {};
                delegate.selectionChanged( action, new StructuredSelection( wsdl ) );
                labels.add( action.getText() + "=" + action.isEnabled() );
            }
        }
        return labels;
    }

    @Test
    public void wsdlActionsEnabledOnlyInControlsProjects() throws Exception
    {
        IFile inControls = Projects.wsdl( Projects.javaProject( "popupControls", "10.0", Projects.CONTROLS_FACETS ), "Stock.wsdl", "src/com/acme/Stock.wsdl" );
        IFile inPlain = Projects.wsdl( Projects.javaProject( "popupPlain", "10.0", "" ), "Stock.wsdl", "src/com/acme/Stock.wsdl" );
        // The whole list string is compared, so both the labels and their registry order must
        // match. The plain project has no facets, because it was created with an empty facet
        // string.
        assertEquals( "[Generate Types JAR=true, Generate Service Control=true]", enabledActions( inControls ).toString() );
        assertEquals( "[Generate Types JAR=false, Generate Service Control=false]", enabledActions( inPlain ).toString() );
    }
}
