/*
 * Sends the licence app's result broadcasts to a running ApplicationsActivity and checks the
 * trial-over dialog, the error log line and the retry that opens the licence app. Each result
 * carries two ints, a result and a code, and the log writes both with names, for example 1 and 1
 * as "1 INVALID_PACKAGE_NAME, 1 POLICY_NOT_LICENSED". The order of sends matters within a test,
 * because a licensed result changes how later results are handled.
 */
package com.seldelin.shared.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.seldelin.applications.ApplicationsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;

import license.QuickSettingsHost;
import logging.ErrorLog;

@RunWith(RobolectricTestRunner.class)
public class LicenseResultReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void notCheckedYet() {
        // The flag lives for the process, as on a device; each test starts a new one.
        QuickSettingsHost.licenseChecked = false;
    }

    @Test
    public void resultsShowAndDismissTheTrialOverDialog() throws Exception {
        // setup takes the activity through create, start and resume, as opening it would.
        final BaseActivity activity = Robolectric.buildActivity(ApplicationsActivity.class).setup().get();

        send(result(1, 1));
        assertTrue(activity.getTrialOverDialog().isShowing());
        assertTrue(log().contains("L_WOW: 1 INVALID_PACKAGE_NAME, 1 POLICY_NOT_LICENSED"));
        send(result(2, 4));
        assertFalse(activity.getTrialOverDialog().isShowing());
        // Result 2 with code 4 hides the dialog but result 2 with code 0 shows it again, so the
        // code also decides, not the result alone.
        send(result(2, 0));
        assertTrue(activity.getTrialOverDialog().isShowing());
        assertTrue(log().contains("L_WOW: 2 NON_MATCHING_UID, 0 POLICY_LICENSED"));
        // A broadcast with neither extra leaves the dialog as it was.
        send(new Intent("com.seldelin.intent.action.license.check.result"));
        assertTrue(activity.getTrialOverDialog().isShowing());

        // After result 0 with code 0, a later failing result no longer shows the dialog;
        // notCheckedYet resets the process-wide flag so that this does not carry into another
        // test.
        send(result(0, 0));
        assertFalse(activity.getTrialOverDialog().isShowing());
        send(result(1, 1));
        assertFalse(activity.getTrialOverDialog().isShowing());
    }

    @Test
    public void retryAsksTheLicenceAppAgainWhenItIsInstalled() {
        final BaseActivity activity = Robolectric.buildActivity(ApplicationsActivity.class).setup().get();
        // With the licence app's package not installed, result 1 with code 2 starts nothing.
        send(result(1, 2));
        assertNull(shadowOf(activity).getNextStartedActivity());

        final PackageInfo licenceApp = new PackageInfo();
        licenceApp.packageName = "com.seldelin.license";
        shadowOf(app.getPackageManager()).installPackage(licenceApp);
        // Once that package exists, the same result opens its starter activity instead of showing
        // the dialog.
        send(result(1, 2));
        final Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.seldelin.license.LicenseServiceStarterActivity", request.getComponent().getClassName());
        assertFalse(activity.getTrialOverDialog().isShowing());
    }

    @Test
    public void aReceiverWhoseActivityIsGoneDoesNothing() {
        final ActivityController<ApplicationsActivity> controller = Robolectric.buildActivity(ApplicationsActivity.class).setup();
        final LicenseResultReceiver receiver = controller.get().licenseResultReceiver;
        // Destroys the activity first and then calls onReceive directly, checking that a receiver
        // kept after its activity is gone shows nothing.
        controller.pause().stop().destroy();
        receiver.onReceive(app, result(1, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().getTrialOverDialog().isShowing());
    }

    private static Intent result(int result, int code) {
        return new Intent("com.seldelin.intent.action.license.check.result")
                .putExtra("com.seldelin.intent.extra.license.check.result", result)
                .putExtra("com.seldelin.intent.extra.license.check.result.code", code);
    }

    /** Sends the licence app's broadcast by hand and runs what it posts. */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String log() throws Exception {
        // Reads the whole error log as text in the platform's default charset.
        return new String(Files.readAllBytes(ErrorLog.getFile().toPath()));
    }
}
