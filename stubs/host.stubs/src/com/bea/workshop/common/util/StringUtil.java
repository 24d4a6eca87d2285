// Stand-in for the host IDE's StringUtil: Java identifier validation.
package com.bea.workshop.common.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;

public class StringUtil
{
    /**
     * Returns false and appends the reason to message when name is not a valid Java type name.
     */
    public static boolean validateJavaIdentifier( String name, StringBuffer message )
    {
        IStatus status = JavaConventions.validateJavaTypeName( name, JavaCore.VERSION_1_5, JavaCore.VERSION_1_5 );
        if ( status.getSeverity() == IStatus.ERROR )
        {
            message.append( status.getMessage() );
            return false;
        }
        return true;
    }
}
