package com.bea.workshop.webservices.servicecontrol.ui.util;

import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.servicecontrol.ui.GenServiceControlPlugin;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A general utility log.
 */
public class Log {
    /**
     * Highest priority Severity constant - logged like ERROR
     */
    public final static int SEVERE = 0;
    /**
     * ERROR Severity constant - If an exception is passed LoggingService.logException is called otherwise LoggingService.logError will be called
     */
    public final static int ERROR = 1;
    /**
     * WARN Severity constant - LoggingService.logWarning, logInfo and logDebug are called
     */
    public final static int WARN = 2;
    /**
     * INFO Severity constant - LoggingService.logInfo and logDebug are called
     */
    public final static int INFO = 3;
    /**
     * DEBUG Severity constant - LoggingService.logDebug is called
     */
    public final static int DEBUG = 4;
    /**
     * Among WARN, INFO and DEBUG, a message is written only if its severity is below this value.
     * The default therefore keeps WARN and drops INFO and DEBUG. SEVERE and ERROR are always
     * written.
     */
    public static int suppressLevel = INFO;

    /**
     * Log a Throwable with a severity of ERROR
     *
     * @param e - Throwable that contains error info
     */
    public static void log(Throwable e) {
        log(ERROR, null, e);
    }

    /**
     * Log a String with a specific severity
     *
     * @param severity - severity of error
     * @param message - message to log
     */
    public static void log(int severity, String message) {
        log(severity, message, null);
    }
    
    public static void logFatal(Throwable t) {
        LoggingService.logFatal(GenServiceControlPlugin.getDefault(), t);
    }

    /**
     * Log a String and Throwable with a specific severity
     * 
     * @param severity
     *            - severity of error
     * @param message
     *            - message to log
     * @param e
     *            - Throwable that contains error info
     */
    public static void log(int severity, String message, Throwable e) {
        // A null message becomes an empty string so it can be logged or appended to.
        if (message == null)
            message = ""; //$NON-NLS-1$

        // SEVERE (0) and ERROR (1) are not affected by suppressLevel.
        if (severity <= ERROR) // if error, log in separate way
        {
            if (message != null) {
                if (e != null) {
                    LoggingService.logException(GenServiceControlPlugin.getDefault(), e,
                            message);
                } else {
                    LoggingService.logError(GenServiceControlPlugin.getDefault(), message);
                }
            }
        } else if (suppressLevel > severity) {
            if (e != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);

                // Below error level the trace becomes part of the message text, because these
                // LoggingService calls take only a string.
                message += ": " + sw.toString(); //$NON-NLS-1$
            }

            // The cases fall through, as the constants' comments describe. WARN writes to warning,
            // info and debug, and INFO writes to info and debug.
            switch (severity) {
            case WARN:
                LoggingService.logWarning(GenServiceControlPlugin.getDefault(), message);
            case INFO:
                LoggingService.logInfo(GenServiceControlPlugin.getDefault(), message);
            case DEBUG:
                LoggingService.logDebug(GenServiceControlPlugin.getDefault(), message);
            }
        }
    }
}
