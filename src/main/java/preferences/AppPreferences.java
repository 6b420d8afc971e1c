/*
 * Reads and writes the app's private AppPreferences file, including the crash state that ErrorLog
 * sets.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldelin.shared.BaseApplication;

/**
 * The app's own preferences.
 */
public final class AppPreferences {
    /** 1 once a crash has been written to the error log and not yet reported. */
    private static final String CRASH_STATE = "PREF_CRASH_STATE";

    public static SharedPreferences getPreferences() {
        return BaseApplication.instance.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    public static int getCrashState() {
        // Gives 0 when the key was never written.
        return getPreferences().getInt(CRASH_STATE, 0);
    }

    public static void setCrashState(int state) {
        // commit writes synchronously, so the state is on disk before a crashing process ends.
        getPreferences().edit().putInt(CRASH_STATE, state).commit();
    }
}
