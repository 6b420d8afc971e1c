/*
 * A Runnable whose behaviour is fixed by the mode passed at construction. Every mode except 1
 * makes run do nothing.
 */
package app.crash;

import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import logging.ErrorLog;
import preferences.AppPreferences;

/**
 * Mode 1 reports the previous crash: no crash server is named, so the stored error log goes to
 * the device log, then the file is emptied and the crash state reset.
 */
public final class CrashReportTask implements Runnable {
    private final int mode;

    public CrashReportTask(int mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            File file = ErrorLog.getFile();
            try {
                if (file.exists()) {
                    Log.e("CrashReport", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                    file.delete();
                }
            } catch (Exception e) {
                Log.e("CrashReport", "reading the error log", e);
            }
            // This runs even when reading or deleting failed, so the crash state is cleared
            // whatever happened to the file.
            AppPreferences.setCrashState(0);
        }
    }
}
