/*
 * Drives the applications receiver as the system would: launcher activities are faked in
 * Robolectric's package manager, broadcasts are sent with the main looper idled, and the
 * provider's rows are read back as "class title" strings. prepare, install, send and rows are
 * public statics so the worker test reuses them. prepare must run before any broadcast so that
 * WorkManager is synchronous and the helper is fresh. The single test walks one table through
 * load, add, change, remove and locale broadcasts in order, each step starting from the state the
 * previous one left.
 */
package com.seldelin.applications.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.seldelin.applications.ApplicationsApplication;
import com.seldelin.shared.applications.provider.model.ApplicationPlayStoreInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import provider.ApplicationsContract;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsReceiverTest {
    /**
     * Robolectric's application; broadcasts sent to it reach the receivers the app's manifest
     * declares.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the same package manager the receiver queries, so activities added here are what
     * the receiver sees as installed.
     */
    private final ShadowPackageManager packages = shadowOf(context.getPackageManager());

    @Before
    public void setUp() {
        prepare(context);
    }

    /** The provider's helper stays in a static of OpenHelperManager: leave none behind. */
    @After
    public void tearDown() {
        OpenHelperManager.setHelper(null);
    }

    /**
     * WorkManager as the app has it, but running each work at once on this thread; the provider on
     * this test's database; the store setting on a closed port.
     */
    public static void prepare(Context context) {
        // Both executors run the runnable on the calling thread, so work a receiver enqueues has
        // finished by the time send returns.
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // Replaces the instance WorkManager.getInstance hands out with one built on this
        // configuration.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        OpenHelperManager.setHelper(null);
        // commit writes before it returns, so the URL is in place before any broadcast is sent;
        // nothing listens on that loopback port, so no store request leaves the machine.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(ApplicationPlayStoreInfo.STORE_URL, "http://127.0.0.1:9/").commit();
    }

    /**
     * Makes className a launcher activity of packageName: the label is what the app stores as the
     * title, and the MAIN plus LAUNCHER filter lets launcher queries find it. Called again for an
     * existing component, it relabels that activity, and the last step of the test relies on this.
     */
    public static void install(ShadowPackageManager packages, String packageName, String className, String label) {
        ComponentName component = new ComponentName(packageName, className);
        packages.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(component, launcher);
    }

    /** Sends the broadcast as the system does and runs what it queues. */
    public static void send(Context context, Intent intent) {
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent packageEvent(String action, String packageName) {
        // Package broadcasts carry the package as a package: URI, for example
        // package:org.example.maps, whose scheme-specific part is the name.
        return new Intent(action, Uri.fromParts("package", packageName, null));
    }

    /** The rows of a package (all rows for null) as "class title", through the app's provider. */
    public static List<String> rows(Context context, String packageName) {
        List<String> rows = new ArrayList<>();
        // A null package passes a null selection and null arguments, so every row comes back;
        // ordering by CLASS_NAME keeps the list order fixed, for example Clock before Timer.
        try (Cursor cursor = context.getContentResolver().query(ApplicationsContract.CONTENT_URI, ApplicationsContract.PROJECTION,
                packageName == null ? null : "PACKAGE_NAME=?", packageName == null ? null : new String[]{packageName}, "CLASS_NAME")) {
            while (cursor.moveToNext()) {
                // Indexes 6 and 2 follow the order of ApplicationsContract.PROJECTION and must
                // change with it.
                rows.add(cursor.getString(6) + " " + cursor.getString(2));
            }
        }
        return rows;
    }

    @Test
    public void broadcastsKeepTheTableInStepWithTheLauncherApps() {
        install(packages, "org.example.notes", "org.example.notes.Main", "Notes");
        install(packages, "org.example.tools", "org.example.tools.Clock", "Clock");
        install(packages, "org.example.tools", "org.example.tools.Timer", "Timer");
        install(packages, "com.seldelin.phone", "com.seldelin.phone.PhoneActivity", "Phone");

        // The load action fills the table from every launcher activity, the suite's own phone
        // package included, and marks the database loaded.
        send(context, new Intent("com.seldelin.intent.action.applications.load"));
        assertEquals(List.of("org.example.notes.Main Notes"), rows(context, "org.example.notes"));
        assertEquals(List.of("org.example.tools.Clock Clock", "org.example.tools.Timer Timer"), rows(context, "org.example.tools"));
        assertEquals(List.of("com.seldelin.phone.PhoneActivity Phone"), rows(context, "com.seldelin.phone"));
        assertEquals("APPLICATIONS_DB_STATE_LOADED", ApplicationsApplication.getDbState());

        install(packages, "org.example.maps", "org.example.maps.Map", "Maps");
        install(packages, "org.example.update", "org.example.update.Main", "Update");
        install(packages, "com.seldelin.photos", "com.seldelin.photos.PhotosActivity", "Photos");
        send(context, packageEvent(Intent.ACTION_PACKAGE_ADDED, "org.example.maps"));
        // EXTRA_REPLACING marks an update of an app that is already installed; the test expects it
        // to add no row, even though the activity exists.
        send(context, packageEvent(Intent.ACTION_PACKAGE_ADDED, "org.example.update").putExtra(Intent.EXTRA_REPLACING, true));
        // A package under the suite's own prefix gets no row from an add broadcast, although the
        // phone package got one from the full load.
        send(context, packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.seldelin.photos"));
        assertEquals(List.of("org.example.maps.Map Maps"), rows(context, "org.example.maps"));
        assertEquals(List.of(), rows(context, "org.example.update"));
        assertEquals(List.of(), rows(context, "com.seldelin.photos"));
        // Snapshot of the whole table, used to show that an add broadcast without a package URI
        // leaves every row as it was.
        List<String> all = rows(context, null);
        send(context, new Intent(Intent.ACTION_PACKAGE_ADDED));
        assertEquals(all, rows(context, null));

        // Disables the whole application rather than one activity; the change broadcast is
        // expected to drop both the Clock row and the Timer row.
        packages.getInternalMutablePackageInfo("org.example.tools").applicationInfo.enabled = false;
        send(context, packageEvent(Intent.ACTION_PACKAGE_CHANGED, "org.example.tools"));
        assertEquals(List.of(), rows(context, "org.example.tools"));

        // The package leaves the package manager before the broadcast, because it is already gone
        // when the system sends PACKAGE_REMOVED.
        packages.removeActivity(new ComponentName("org.example.notes", "org.example.notes.Main"));
        packages.removePackage("org.example.notes");
        send(context, packageEvent(Intent.ACTION_PACKAGE_REMOVED, "org.example.notes"));
        assertEquals(List.of(), rows(context, "org.example.notes"));

        // Relabels the existing Maps activity; only the locale broadcast, which has titles read
        // again, brings the new title into the table.
        install(packages, "org.example.maps", "org.example.maps.Map", "Atlas");
        send(context, new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertEquals(List.of("org.example.maps.Map Atlas"), rows(context, "org.example.maps"));
    }
}
