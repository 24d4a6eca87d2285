// Part of the stand-ins for the host IDE and WTP: reads the XML settings files that a project
// carries in its .settings folder.
package host.stubs;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Settings
{
    public static final String FACETS = ".settings/org.eclipse.wst.common.project.facet.core.xml";
    public static final String COMPONENT = ".settings/org.eclipse.wst.common.component";

    /** The root element of the project's settings file, or null when the project has none. */
    public static Element read( IProject project, String file ) throws CoreException
    {
        if ( project == null || !project.isAccessible() )
            return null;
        IFile f = project.getFile( file );
        if ( !f.exists() )
            return null;
        try
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( f.getLocation().toFile() ).getDocumentElement();
        }
        catch ( Exception e )
        {
            throw new CoreException( new Status( IStatus.ERROR, "host.stubs", "Cannot read " + f.getFullPath(), e ) );
        }
    }

    /** The given attribute of each element with that tag name below root. */
    public static List<String> attributes( Element root, String tag, String attribute )
    {
        List<String> values = new ArrayList<String>();
        if ( root == null )
            return values;
        NodeList nodes = root.getElementsByTagName( tag );
        for ( int i = 0; i < nodes.getLength(); i++ )
            values.add( ( (Element) nodes.item( i ) ).getAttribute( attribute ) );
        return values;
    }

    /** Whether the project's facet file lists the facet as installed. */
    public static boolean hasFacet( IProject project, String facetId )
    {
        try
        {
            return attributes( read( project, FACETS ), "installed", "facet" ).contains( facetId );
        }
        catch ( CoreException e )
        {
            return false;
        }
    }
}
