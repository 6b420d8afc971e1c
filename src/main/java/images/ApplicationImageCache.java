/*
 * Reads an application's stored row through the applications content provider, opens its store
 * page, and asks the applications app by broadcast to fetch its details and image again.
 * requestTimes is shared state recording when such requests were made.
 */
package images;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import async.LoadActions;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.applications.provider.model.Application;
import io.CursorCloser;
import java.util.Hashtable;
import launch.ActivityLaunchUtils;
import provider.ApplicationsContract;

public final class ApplicationImageCache {
    /** When each package's image was last asked of the applications app. */
    public static final Hashtable<String, Long> requestTimes = new Hashtable<>();

    /** The stored row of this launcher activity, or null. */
    public static Application getApplication(String packageName, String className) {
        Cursor cursor = null;
        try {
            // Both selection arguments are bound in order to the two placeholders, so names need
            // no escaping.
            cursor = BaseApplication.instance.getContentResolver().query(ApplicationsContract.CONTENT_URI,
                    ApplicationsContract.PROJECTION, "PACKAGE_NAME=? AND CLASS_NAME=?",
                    new String[]{packageName, className}, null);
            // fromCursor reads the first row before the finally block closes the cursor; a null
            // cursor or an empty result gives null.
            return cursor != null && cursor.moveToFirst() ? Application.fromCursor(cursor) : null;
        } finally {
            CursorCloser.close(cursor);
        }
    }

    /** Opens the application's page in the store. */
    public static void openStorePage(Application application) {
        ActivityLaunchUtils.openPlayStore(application.getPackageName(), BaseApplication.instance);
    }

    /** Asks the applications app's receiver to fetch the package's details and image again. */
    public static void updateImage(Application application, Activity activity) {
        final Intent intent = new Intent("com.seldelin.intent.action.applications.fetch");
        // The explicit component sends the broadcast only to that receiver in the applications
        // app.
        intent.setComponent(new ComponentName(SeldelinBaseApps.APPLICATIONS.getPackageName(), LoadActions.receiverClassName));
        intent.putExtra("com.seldelin.intent.extra.applications.fetch.package", application.getPackageName());
        activity.sendBroadcast(intent);
    }
}
