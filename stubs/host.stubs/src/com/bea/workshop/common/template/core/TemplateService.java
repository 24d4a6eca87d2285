// Stand-in for the host IDE's TemplateService: renders a template that a plug-in registers on the
// extension point host.stubs.templates (id, file) by replacing ${name} with the bean's property
// "name" (its getter, or isName for a boolean).
package com.bea.workshop.common.template.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import com.bea.wlw.template.exceptions.GenerationFailedException;

public class TemplateService
{
    private static final Pattern VARIABLE = Pattern.compile( "\\$\\{(\\w+)\\}" );

    public static String generate( String templateId, Object bean ) throws GenerationFailedException
    {
        String template = read( templateId );
        Matcher m = VARIABLE.matcher( template );
        StringBuffer out = new StringBuffer();
        while ( m.find() )
        {
            Object value = property( bean, m.group( 1 ) );
            m.appendReplacement( out, Matcher.quoteReplacement( value == null ? m.group() : value.toString() ) );
        }
        m.appendTail( out );
        return out.toString();
    }

    private static Object property( Object bean, String name )
    {
        String suffix = Character.toUpperCase( name.charAt( 0 ) ) + name.substring( 1 );
        for ( String prefix : new String[] { "get", "is" } )
        {
            try
            {
                Method getter = bean.getClass().getMethod( prefix + suffix );
                return getter.invoke( bean );
            }
            catch ( Exception e )
            {
                // no such getter: try the next, else leave the variable as it stands
            }
        }
        return null;
    }

    private static String read( String templateId ) throws GenerationFailedException
    {
        for ( IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor( "host.stubs.templates" ) )
        {
            if ( !templateId.equals( e.getAttribute( "id" ) ) )
                continue;
            URL url = Platform.getBundle( e.getContributor().getName() ).getEntry( e.getAttribute( "file" ) );
            try
            {
                InputStream in = url.openStream();
                try
                {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for ( int n; ( n = in.read( buf ) ) > 0; )
                        bytes.write( buf, 0, n );
                    return bytes.toString( "UTF-8" );
                }
                finally
                {
                    in.close();
                }
            }
            catch ( Exception ex )
            {
                throw new GenerationFailedException( "Cannot read template " + templateId, ex );
            }
        }
        throw new GenerationFailedException( "No template registered as " + templateId, null );
    }
}
