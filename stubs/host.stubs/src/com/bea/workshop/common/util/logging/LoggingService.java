// Stand-in for the host IDE's LoggingService: writes to the Eclipse log of the given plug-in.
package com.bea.workshop.common.util.logging;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class LoggingService
{
    private static void log( Plugin plugin, int severity, String message, Throwable t )
    {
        String id = plugin == null || plugin.getBundle() == null ? "host.stubs" : plugin.getBundle().getSymbolicName();
        ILog log = plugin == null || plugin.getBundle() == null ? ILog.of( LoggingService.class ) : plugin.getLog();
        if ( message == null )
            message = t == null || t.getMessage() == null ? String.valueOf( t ) : t.getMessage();
        log.log( new Status( severity, id, message, t ) );
    }

    public static void logException( Plugin plugin, Throwable t )
    {
        log( plugin, IStatus.ERROR, null, t );
    }

    public static void logException( Plugin plugin, Throwable t, String message )
    {
        log( plugin, IStatus.ERROR, message, t );
    }

    public static void logFatal( Plugin plugin, Throwable t )
    {
        log( plugin, IStatus.ERROR, null, t );
    }

    public static void logFatal( Plugin plugin, String message )
    {
        log( plugin, IStatus.ERROR, message, null );
    }

    public static void logError( Plugin plugin, String message )
    {
        log( plugin, IStatus.ERROR, message, null );
    }

    public static void logWarning( Plugin plugin, String message )
    {
        log( plugin, IStatus.WARNING, message, null );
    }

    public static void logInfo( Plugin plugin, String message )
    {
        log( plugin, IStatus.INFO, message, null );
    }

    public static void logDebug( Plugin plugin, String message )
    {
        log( plugin, IStatus.OK, message, null );
    }
}
