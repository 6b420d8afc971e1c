/*
 * Handles uncaught exceptions by writing reportable ones to ErrorLog and then always passing the
 * throwable on to the handler it wraps. A throwable is logged only if CrashReporter.isReportable
 * accepts it and it passes further filters: finalize timeouts, dead-system errors and
 * resource-not-found root causes are skipped, the last only when BaseApplication.instance exists
 * and isHomeApp() is true.
 */
package app.crash;

import android.content.res.Resources;
import android.os.DeadSystemException;

import com.seldelin.shared.BaseApplication;

import java.util.Locale;

import logging.ErrorLog;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The handler that every throwable is forwarded to once logging is decided.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        String lowerMessage = null;
        if (CrashReporter.isReportable(throwable)) {
            String message = throwable.getMessage();
            if (message != null) {
                lowerMessage = message.toLowerCase(Locale.US);
            }
            // Known noise is not written to the error log; the default handler still runs
            if ((lowerMessage == null || !lowerMessage.contains(".finalize() timed out after 10 seconds")) &&
                !(throwable instanceof DeadSystemException) &&
                (!(StackTraceFormatter.rootCause(throwable) instanceof Resources.NotFoundException) ||
                 BaseApplication.instance == null || !BaseApplication.instance.isHomeApp())) {
                ErrorLog.write(StackTraceFormatter.format(throwable), "BaseApplication.UncaughtException", throwable.getMessage(), thread.getName());
            }
        }
        // This runs whether or not the throwable was logged, so the wrapped handler's usual crash
        // behaviour is kept.
        this.defaultHandler.uncaughtException(thread, throwable);
    }
}
