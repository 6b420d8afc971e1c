/*
 * Appends error entries to error_log.txt in the app's files folder and, for crashes, sets the
 * crash state in AppPreferences; hasErrors tells whether the file holds anything.
 */
package logging;

import com.seldelin.shared.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

import io.CursorCloser;
import preferences.AppPreferences;

/**
 * The error log: one entry per reported throwable, appended to a file in the app's files folder.
 * Writing an entry sets the crash state that the next start reads.
 */
public final class ErrorLog {
    public static final String path = "error_log.txt";

    public static File getFile() {
        return new File(BaseApplication.instance.getFilesDir(), path);
    }

    public static void write(String stackTrace, String tag, String message, String threadName) {
        // Uses the app's own package name and always counts the entry as a crash.
        writeDetailed(stackTrace, tag, message, BaseApplication.instance.getPackageName(), threadName, true);
    }

    /**
     * countsAsCrash tells whether the entry counts as a crash to report at the next start.
     */
    public static synchronized void writeDetailed(String stackTrace, String tag, String message,
            String packageName, String threadName, boolean countsAsCrash) {
        Writer writer = null;
        try {
            writer = new FileWriter(getFile(), true);
            // An entry reads date, package, [thread], tag: message on one line, then the stack
            // trace on the lines after it.
            writer.write(new Date() + " " + packageName + " [" + threadName + "] " + tag + ": " + message + "\n"
                    + stackTrace + "\n");
        } catch (IOException ignore) {
        } finally {
            CursorCloser.close(writer);
        }
        // Runs even when writing failed, so the crash state can be set with no entry in the file.
        if (countsAsCrash) {
            AppPreferences.setCrashState(1);
        }
    }

    public static boolean hasErrors() {
        // length is 0 for a missing file too, so no file means no errors.
        return getFile().length() > 0;
    }
}
