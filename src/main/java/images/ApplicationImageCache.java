package images;

import java.util.Hashtable;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.applications.provider.model.Application;
import async.LoadActions;
import launch.ActivityLaunchUtils;

public final class ApplicationImageCache {
    /** When each package's image was last asked of the applications app. */
    public static final Hashtable<String, Long> requestTimes = new Hashtable<>();
    public static final Hashtable<String, Long> pendingRequests = new Hashtable<>();

    public static final Hashtable<String, Object> table = new Hashtable<>();

    /** Opens the application's page in the store. */
    public static void openStorePage(Application application) {
        ActivityLaunchUtils.openPlayStore(application.getPackageName(), BaseApplication.instance);
    }

    /** Asks the applications app's receiver to fetch the package's details and image again. */
    public static void updateImage(Application application, Activity activity) {
        final Intent intent = new Intent("com.seldelin.intent.action.applications.fetch");
        intent.setComponent(new ComponentName(SeldelinBaseApps.APPLICATIONS.getPackageName(), LoadActions.receiverClassName));
        intent.putExtra("com.seldelin.intent.extra.applications.fetch.package", application.getPackageName());
        activity.sendBroadcast(intent);
    }
}
