package com.bea.workshop.webservices.servicecontrol.ui.tests;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/** Test projects as a user makes them, and helpers for the dialogs the jobs open. */
public class Projects
{
    public static final String CONTROLS_FACETS = "<installed facet=\"beehive.controls\" version=\"1.0\"/><installed facet=\"wls.controls\" version=\"1.0\"/>";

    /**
     * A Java project with source folder src, lib/controls-runtime.jar on its build path and a facet
     * file naming the runtime (none when null) and the given facet elements.
     */
    public static IProject javaProject( String name, String runtime, String facets ) throws Exception
    {
        IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject( name );
        if ( p.exists() )
            p.delete( true, true, null );
        p.create( null );
        p.open( null );
        IProjectDescription d = p.getDescription();
        d.setNatureIds( new String[] { JavaCore.NATURE_ID } );
        p.setDescription( d, null );
        p.getFolder( "src" ).create( true, true, null );
        p.getFolder( "lib" ).create( true, true, null );
        write( p.getFile( "lib/controls-runtime.jar" ), Files.readAllBytes( new File( System.getProperty( "controls.runtime.jar" ) ).toPath() ) );
        write( p.getFile( ".settings/org.eclipse.wst.common.project.facet.core.xml" ), ( "<faceted-project>"
            + ( runtime == null ? "" : "<runtime name=\"Server " + runtime + "\"/>" ) + facets + "</faceted-project>" ).getBytes( StandardCharsets.UTF_8 ) );
        IJavaProject jp = JavaCore.create( p );
        jp.setRawClasspath( new IClasspathEntry[] { JavaCore.newSourceEntry( p.getFullPath().append( "src" ) ),
            JavaCore.newLibraryEntry( p.getFullPath().append( "lib/controls-runtime.jar" ), null, null ) },
            p.getFullPath().append( "bin" ), null );
        return p;
    }

    /** Copies the test WSDL into the project at the given path, creating its folders. */
    public static IFile wsdl( IProject p, String data, String path ) throws Exception
    {
        IFile f = p.getFile( path );
        InputStream in = FileLocator.openStream( Platform.getBundle( "com.bea.workshop.webservices.servicecontrol.ui.tests" ), new Path( "data/" + data ), false );
        try
        {
            write( f, in.readAllBytes() );
        }
        finally
        {
            in.close();
        }
        return f;
    }

    public static void write( IFile f, byte[] bytes ) throws CoreException
    {
        if ( f.getParent() instanceof IFolder && !f.getParent().exists() )
            mkdirs( (IFolder) f.getParent() );
        if ( f.exists() )
            f.setContents( new ByteArrayInputStream( bytes ), true, false, null );
        else
            f.create( new ByteArrayInputStream( bytes ), true, null );
    }

    private static void mkdirs( IFolder folder ) throws CoreException
    {
        if ( folder.getParent() instanceof IFolder && !folder.getParent().exists() )
            mkdirs( (IFolder) folder.getParent() );
        folder.create( true, true, null );
    }

    public static String read( IResource f ) throws Exception
    {
        InputStream in = new FileInputStream( f.getLocation().toFile() );
        try
        {
            return new String( in.readAllBytes(), StandardCharsets.UTF_8 );
        }
        finally
        {
            in.close();
        }
    }

    /** The jars of the stand-in server runtime. */
    public static List<File> serverJars()
    {
        List<File> jars = new ArrayList<File>();
        for ( File f : new File( System.getProperty( "host.stubs.server.runtime" ) ).listFiles() )
            jars.add( f );
        return jars;
    }

    private static int _generation;

    /** Something to do with a dialog shell once it opens. */
    public interface ShellAction
    {
        void run( Shell shell ) throws Exception;
    }

    /**
     * Runs each action on the next new dialog shell (not a progress dialog) while the UI thread
     * spins in a modal loop, in order. Returns the failures and the dialogs' texts.
     */
    public static List<String> onDialogs( final ShellAction... actions )
    {
        final List<String> log = new ArrayList<String>();
        final Display display = Display.getCurrent();
        final int generation = ++_generation;
        // error dialogs open as they do for a user, not only into the log
        org.eclipse.jface.dialogs.ErrorDialog.AUTOMATED_MODE = false;
        final List<Shell> seen = new ArrayList<Shell>();
        display.timerExec( 300, new Runnable()
        {
            int next = 0;

            public void run()
            {
                Shell s = display.getActiveShell();
                ShellAction action = null;
                if ( next < actions.length && s != null && !seen.contains( s )
                    && s != PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell()
                    && !( s.getData() instanceof org.eclipse.jface.dialogs.ProgressMonitorDialog ) )
                {
                    seen.add( s );
                    log.add( s.getText() + ": " + Dialogs.text( s ) );
                    System.out.println( "dialog " + log.get( log.size() - 1 ) );
                    action = actions[next++];
                }
                // the action may open a nested dialog, so the next look is scheduled first; a later
                // call ends this one
                if ( next < actions.length && generation == _generation )
                    display.timerExec( 300, this );
                if ( action != null )
                {
                    try
                    {
                        action.run( s );
                    }
                    catch ( Throwable t )
                    {
                        log.add( "FAILED " + t );
                        t.printStackTrace();
                        if ( !s.isDisposed() )
                            s.close();
                    }
                }
            }
        } );
        return log;
    }

    /** Spins the event loop until the condition holds or the time is up. */
    public static void spin( long millis )
    {
        long end = System.currentTimeMillis() + millis;
        Display d = Display.getCurrent();
        while ( System.currentTimeMillis() < end )
            if ( !d.readAndDispatch() )
                d.sleep();
    }
}
