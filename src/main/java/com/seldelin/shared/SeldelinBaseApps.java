/*
 * Names the sibling apps that share the com.seldelin prefix, each constant mapping to the package
 * PACKAGE_PREFIX plus its lowercased name. The static lookups match a package name against those
 * derived names without regard to case. createIntent builds explicit intents whose class is either
 * derived from the constant name or given relative to its package. The service starters call
 * createIntent and then the static startService, which picks the foreground start on Android O and
 * later. getAppName, isInstalled and isEnabled read the label resource and package info for the
 * derived package.
 */
package com.seldelin.shared;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import app.crash.CrashReporter;
import app.crash.SettingsStrings;

import java.util.Locale;

import launch.ActivityLaunchUtils;

import util.QueryUtils;

/**
 * Each constant stands for the package PACKAGE_PREFIX + "." + lowercased name. For example,
 * PHONESMS is com.seldelin.phonesms.
 */
public enum SeldelinBaseApps {
    APPLICATIONS(SettingsStrings.shared_app_name_applications_label),
    CALENDAR(SettingsStrings.shared_app_name_calendar_label),
    CONTACTS(SettingsStrings.shared_app_name_contacts_label),
    /**
     * HOME and LICENSE carry NO_LABEL, so getAppName returns only the shared app name for them,
     * with no suffix.
     */
    HOME(SeldelinBaseApps.NO_LABEL),
    LEISURES(SettingsStrings.shared_app_name_leisures_label),
    MESSAGES(SettingsStrings.shared_app_name_message_label),
    PHONE(SettingsStrings.shared_app_name_phone_label),
    PHONESMS(SettingsStrings.shared_app_name_phone_and_sms_label),
    PHOTOS(SettingsStrings.shared_app_name_photos_label),
    WEB(SettingsStrings.shared_app_name_web_label),
    LICENSE(SeldelinBaseApps.NO_LABEL);

    /**
     * Sentinel for constants with no label resource; getAppName compares against it before any
     * resource lookup.
     */
    private static final int NO_LABEL = -1;
    public static final String PACKAGE_PREFIX = "com.seldelin";

    /**
     * String resource id for the label, or NO_LABEL.
     */
    private final int appNameResourceId;

    private SeldelinBaseApps(int appNameResourceId) {
        this.appNameResourceId = appNameResourceId;
    }

    /**
     * Scans every constant and compares derived package names ignoring case, so "COM.SELDELIN.WEB"
     * matches WEB; a null argument matches nothing because equalsIgnoreCase returns false for
     * null.
     */
    public static boolean contains(String packageName) {
        for (SeldelinBaseApps app : SeldelinBaseApps.values()) {
            if (app.getPackageName().equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as contains, but returns the matching constant; callers must handle the null
     * returned when nothing matches.
     */
    public static SeldelinBaseApps get(String packageName) {
        for (SeldelinBaseApps app : SeldelinBaseApps.values()) {
            if (app.getPackageName().equalsIgnoreCase(packageName)) {
                return app;
            }
        }
        return null;
    }

    public Intent createIntent() {
        return createIntent(null, null);
    }

    public Intent createIntent(String action) {
        return createIntent(action, null);
    }

    /**
     * With no component, the class defaults to the package, a dot, the capitalized name and
     * "Activity". For CALENDAR that is com.seldelin.calendar. followed by capitalized
     * "calendar" and "Activity".
     */
    public Intent createIntent(String action, String component) {
        Intent intent = new Intent();
        if (action != null) {
            intent.setAction(action);
        }
        // Default class name, for example PHOTOS becomes com.seldelin.photos. followed by the
        // capitalized "photos" and "Activity".
        if (component == null) {
            String appName = name().toLowerCase(Locale.US);
            component = PACKAGE_PREFIX + "." + appName + ".";
            component += QueryUtils.capitalize(appName);
            component += "Activity";
        }
        else if (component.startsWith(".")) {
            component = getPackageName() + component;
        }
        // Any other component string is used as a full class name, always paired with this
        // constant's package.
        intent.setClassName(getPackageName(), component);
        return intent;
    }

    public String getAppName() {
        String seldelinString = BaseApplication.instance.getString(SettingsStrings.shared_app_name_seldelin);
        // Constants without a label get only the shared app name.
        if (appNameResourceId == NO_LABEL) {
            return seldelinString;
        }
        String appName = BaseApplication.instance.getString(appNameResourceId);
        // Fallback label: the shared name, " - ", and the capitalized lowercase constant name,
        // reported to the crash reporter first.
        if (appName == null) {
            CrashReporter.getInstance().report("getAppName", new Exception("appName not defined for " + name() + "!!"));
            return QueryUtils.concat(seldelinString, " - ", QueryUtils.capitalize(name().toLowerCase(Locale.US)));
        }
        else {
            // Line breaks in the label resource are removed so the combined title stays on one
            // line.
            return QueryUtils.concat(seldelinString, " - ", appName.replace("\n", ""));
        }
    }

    public String getPackageName() {
        return PACKAGE_PREFIX + "." + name().toLowerCase(Locale.US);
    }

    /**
     * A missing package, or package info with no application info, counts as not enabled.
     */
    public boolean isEnabled() {
        PackageInfo packageInfo = ActivityLaunchUtils.getPackageInfo(getPackageName());
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            return packageInfo.applicationInfo.enabled;
        }
        else {
            return false;
        }
    }

    public boolean isInstalled() {
        return ActivityLaunchUtils.getPackageInfo(getPackageName()) != null;
    }

    /**
     * Passes the fully qualified class name as the component; it has no leading dot, so
     * createIntent uses it unchanged inside this app's package.
     */
    public ComponentName startService(Class<? extends Service> service, String action) {
        Intent intent = createIntent(action, service.getName());
        return startService(intent);
    }

    public ComponentName startService(String service, String action) {
        Intent intent = createIntent(action, service);
        return startService(intent);
    }

    public void startServiceStarterActivity(String action, Activity activity) {
        startServiceStarterActivity(action, activity, null);
    }

    /**
     * Returns silently when the target package is not installed. The started activity gets the
     * service action as an extra, plus any extra bundle passed in.
     */
    public void startServiceStarterActivity(String action, Activity activity, Bundle extras) {
        if (!isInstalled()) {
            return;
        }
        try {
            Intent serviceIntent = new Intent("com.seldelin.intent.action.service_starter_activity");
            serviceIntent.putExtra("com.seldelin.intent.action.service_starter_activity.service.action", action);
            if (extras != null) {
                serviceIntent.putExtras(extras);
            }
            serviceIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Activity class is the package, a dot, the capitalized name and
            // "ServiceStarterActivity"; for WEB that is com.seldelin.web. followed by capitalized
            // "web" and "ServiceStarterActivity".
            serviceIntent.setComponent(
                    new ComponentName(getPackageName(), getPackageName() + "." + QueryUtils.capitalize(name().toLowerCase(Locale.US)) + "ServiceStarterActivity"));
            activity.startActivity(serviceIntent);
        }
        catch (Exception e) {
            // A missing starter activity is ignored without logging; any other launch failure is
            // logged.
            if (!(e instanceof ActivityNotFoundException)) {
                BaseApplication.logError("startServiceStartedActivity", e);
            }
        }
    }

    public static ComponentName startService(Intent intent) {
       return startService(intent, null);
    }

    /**
     * A null context falls back to the application instance. Exceptions are caught, and the method
     * returns null on failure as well as when the platform start itself returns null.
     */
    public static ComponentName startService(Intent intent, Context context) {
        try {
            if (context == null) {
                context = BaseApplication.instance;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                return context.startForegroundService(intent);
            }
            else {
                return context.startService(intent);
            }
        }
        catch (Exception e) {
            if (intent != null) {
                // Failures are reported in detail only for intents whose package is the LICENSE
                // package; others are dropped silently.
                if (LICENSE.getPackageName().equals(intent.getPackage())) {
                    String msg = "intent = " + intent;
                    CrashReporter.getInstance().reportDetailed(e, "startService", msg, true);
                }
            }
        }
        return null;
    }
}
