package com.seldelin.applications;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import provider.ApplicationsContract;
import util.QueryUtils;

/**
 * Drives the app as a user would under Robolectric: used by the tests and by StartApp.
 */
public final class Screens {
    /** Starts the manifest's launcher activity, or the activity that answers the action. */
    public static ActivityController<ApplicationsActivity> start(String action) throws Exception {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        final Intent intent = action == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(action).setPackage(app.getPackageName());
        final String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        @SuppressWarnings("unchecked")
        final Class<ApplicationsActivity> activityClass = (Class<ApplicationsActivity>) Class.forName(name);
        final ActivityController<ApplicationsActivity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        idle();
        return controller;
    }

    /** Runs the main looper until the condition holds (background loaders included), at most 5 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Lets the main looper and the background loaders run for a while. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown, in view order. */
    public static List<String> texts(View view) {
        final List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Presses the back key. */
    public static void back(android.app.Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Taps the shown view with this text as a finger would: its clickable ancestor or its grid cell. */
    public static boolean tap(View root, String text) {
        final View view = find(root, text);
        if (view == null) {
            return false;
        }
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                final AdapterView<?> list = (AdapterView<?>) v.getParent();
                final int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle();
                return true;
            }
            if (v.isClickable()) {
                v.performClick();
                idle();
                return true;
            }
        }
        return false;
    }

    public static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Deletes every row through the provider: the database outlives a test in the same JVM. */
    public static void emptyTable() {
        RuntimeEnvironment.getApplication().getContentResolver().delete(ApplicationsContract.CONTENT_URI, null, null);
    }

    /** Inserts an application row through the provider. */
    public static Uri insert(String title, String packageName, String category, boolean favorite) {
        final ContentValues values = new ContentValues();
        values.put("TITLE_ON_DEVICE", title);
        values.put("TITLE_ON_DEVICE_NO_ACCENT", QueryUtils.removeAccents(title));
        values.put("PACKAGE_NAME", packageName);
        values.put("CLASS_NAME", packageName + ".Main");
        values.put("CATEGORY_DESCRIPTION", category);
        values.put("IS_FAVORITE", favorite);
        values.put("IS_GAME", false);
        values.put("NOT_ON_PLAY_STORE", false);
        values.put("DETAILS_DATE", System.currentTimeMillis());
        values.put("IMAGE_URL", "file:///none.png");
        return RuntimeEnvironment.getApplication().getContentResolver().insert(ApplicationsContract.CONTENT_URI, values);
    }

    /** Makes the package launchable: its Main activity answers MAIN/LAUNCHER. */
    public static void installLauncherActivity(String packageName) {
        final ComponentName component = new ComponentName(packageName, packageName + ".Main");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
