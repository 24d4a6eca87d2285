// Stand-in for the host IDE's FileUtil: recursive delete.
package com.bea.workshop.common.util.fileio;

import java.io.File;
import java.io.IOException;

public class FileUtil
{
    public static void delete( File f ) throws IOException
    {
        File[] children = f.listFiles();
        if ( children != null )
            for ( File child : children )
                delete( child );
        if ( f.exists() && !f.delete() )
            throw new IOException( "Could not delete " + f );
    }
}
