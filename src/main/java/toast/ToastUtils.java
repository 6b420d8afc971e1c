/*
 * Shows a toast with the application context; Toast.makeText needs a thread with a Looper,
 * normally the main thread.
 */
package toast;

import android.widget.Toast;

import com.seldelin.shared.BaseApplication;

public final class ToastUtils {
    /** duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void showToast(int duration, String text) {
        Toast.makeText(BaseApplication.instance, text, duration).show();
    }
}
