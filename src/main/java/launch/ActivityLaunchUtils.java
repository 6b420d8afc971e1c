/*
 * Package manager lookups and store page launches, all made through the application context, with
 * failures turned into null returns or fallbacks.
 */
package launch;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.seldelin.shared.BaseApplication;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ActivityLaunchUtils {
    /** The installed package's info, or null when it is not installed. */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            // Flags 0 asks for no extra details such as activities or permissions.
            return BaseApplication.instance.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The package's launcher intent, or null when it has no activity to start. */
    public static Intent getLaunchIntentForPackage(String packageName) {
        return BaseApplication.instance.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /** Opens the package's page in the store app, or on the store's web site without one. */
    public static void openPlayStore(String packageName, Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Needed because the context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent, flags included, is reused with only its data changed; if no browser
            // handles it either, this second call throws.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * Whether a failed start was dealt with; no error is dealt with here, so the caller rethrows.
     */
    public static boolean handleLaunchError(Intent intent, RuntimeException error, Context context) {
        return false;
    }
}
