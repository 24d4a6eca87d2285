// Stand-in for the host IDE's ResourceLoader: reads the .properties bundle named after a class.
package com.bea.workshop.common.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ResourceLoader
{
    private final ResourceBundle _bundle;

    public ResourceLoader( Class<?> owner )
    {
        _bundle = ResourceBundle.getBundle( owner.getName(), java.util.Locale.getDefault(), owner.getClassLoader() );
    }

    public String resource( String key )
    {
        return _bundle.getString( key );
    }

    public String resource( String key, Object... args )
    {
        return MessageFormat.format( resource( key ), args );
    }
}
