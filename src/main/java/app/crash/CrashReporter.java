package app.crash;

import android.os.DeadObjectException;
import android.os.DeadSystemException;
import android.view.WindowManager;

import com.seldelin.shared.BaseApplication;

import java.security.cert.CertificateNotYetValidException;
import java.util.Locale;

import logging.ErrorLog;

public final class CrashReporter {
    public static CrashReporter instance;

    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    /**
     * Returns false for null input and for known system or shutdown errors that are not worth
     * logging.
     */
    public static boolean isReportable(Throwable throwable) {
        if (throwable == null) return false;
        String lowerCase = throwable.getMessage();
        // Lowercasing with Locale.US makes the substring checks ignore case the same way under any
        // default locale. A null message means only the type-only checks below can match.
        if (lowerCase != null) lowerCase = lowerCase.toLowerCase(Locale.US);
        if (throwable instanceof WindowManager.BadTokenException ||
           (throwable instanceof SecurityException && lowerCase != null && lowerCase.contains("permission denial")) ||
           (throwable instanceof IllegalArgumentException && lowerCase != null && lowerCase.contains("the name must not be empty")) ||
           throwable instanceof CertificateNotYetValidException || throwable instanceof DeadSystemException || throwable instanceof DeadObjectException ||
           (throwable instanceof InternalError && lowerCase != null && lowerCase.contains("thread starting during runtime shutdown"))) {
            return false;
        }
        // The root cause is also checked for dead system or dead object errors. A null
        // result counts as reportable.
        Throwable cause = StackTraceFormatter.rootCause(throwable);
        return cause == null || (!(cause instanceof DeadSystemException) && !(cause instanceof DeadObjectException));
    }

    /**
     * BaseApplication.instance must be set before this runs. The exception message is logged and
     * the entry always counts as a crash.
     */
    public void report(String tag, Throwable throwable) {
        if (isReportable(throwable)) {
            ErrorLog.writeDetailed(StackTraceFormatter.format(throwable), tag, throwable.getMessage(), BaseApplication.instance.getPackageName(), Thread.currentThread().getName(), true);
        }
    }

    /**
     * Like report, but the caller chooses the logged message and whether the entry counts as a
     * crash.
     */
    public void reportDetailed(Throwable throwable, String tag, String message, boolean countsAsCrash) {
        if (isReportable(throwable)) {
            ErrorLog.writeDetailed(StackTraceFormatter.format(throwable), tag, message, BaseApplication.instance.getPackageName(), Thread.currentThread().getName(), countsAsCrash);
        }
    }

    public static void logError(String message, Throwable throwable) {
        getInstance().report(message, throwable);
    }

    public static void logException(Exception exception, String tag, String message, boolean countsAsCrash) {
        getInstance().reportDetailed(exception, tag, message, countsAsCrash);
    }

    public CrashReporter() {}
}
