package app.crash;

import android.os.DeadObjectException;
import android.os.DeadSystemException;
import android.view.WindowManager;

import androidx.core.widget.i_2;

import com.seldelin.shared.BaseApplication;
import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl;

import java.security.cert.CertificateNotYetValidException;
import java.util.Locale;

import logging.ErrorLog;
import m.k_2;
import m.v_2;
import s2.b_2;
import v4.StackTraceFormatter;

public final class CrashReporter implements v_2, b_2, i_2 {
    public static CrashReporter instance;

    public CrashReporter(AnimatedFactoryV2Impl impl) {}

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
        // The throwable from c_2.x is also checked for dead system or dead object errors. A null
        // result counts as reportable.
        Throwable cause = com.facebook.imagepipeline.nativecode.c_2.x(throwable);
        return cause == null || (!(cause instanceof DeadSystemException) && !(cause instanceof DeadObjectException));
    }

    /**
     * BaseApplication.instance must be set before this runs. The exception message is logged and
     * the flag is always true.
     */
    public static void report(String tag, Throwable throwable) {
        if (isReportable(throwable)) {
            ErrorLog.writeDetailed(StackTraceFormatter.format(throwable), tag, throwable.getMessage(), BaseApplication.instance.getPackageName(), Thread.currentThread().getName(), true);
        }
    }

    /**
     * Like report, but the caller chooses the logged message and the flag.
     */
    public static void reportDetailed(Throwable throwable, String tag, String message, boolean flag) {
        if (isReportable(throwable)) {
            ErrorLog.writeDetailed(StackTraceFormatter.format(throwable), tag, message, BaseApplication.instance.getPackageName(), Thread.currentThread().getName(), flag);
        }
    }

    /**
     * Menu callbacks do nothing, and h returns false.
     */
    @Override
    public final void a(k_2 menu, boolean flag) {}

    @Override
    public final boolean h(k_2 menu) {
        return false;
    }

    public CrashReporter() {}
}
