/*
 * Handles license check result broadcasts for one activity and turns each result and code pair
 * into an action posted to TaskRunner. The activity is held weakly. Broadcasts are ignored once
 * the activity is gone or not ok, once a license check has already succeeded, or when the action
 * differs. logLicenseResult turns the two numbers into a labelled message and logs it as an
 * exception under the given trace tag.
 */
package com.seldelin.shared.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.p1_2;

import app.actions.ActivityAction;
import app.crash.TaskRunner;

import com.seldelin.shared.BaseApplication;

import license.QuickSettingsHost;

import java.lang.ref.WeakReference;

public class LicenseResultReceiver extends BroadcastReceiver {
    public static final int DEFAULT_CODE = 0;

    /**
     * A weak reference lets the activity be collected even while this receiver is still
     * registered; onReceive checks it before anything else.
     */
    public final WeakReference<BaseActivity> activityRef;

    public LicenseResultReceiver(BaseActivity activity) {
        super();
        activityRef = new WeakReference<>(activity);
    }

    public static void logLicenseResult(String trace, int result, int code) {
        // Both values at -1 are the defaults onReceive uses when the extras are absent, and they
        // are logged without labels.
        if (result == -1 && code == -1) {
            BaseApplication.logException(new Exception("L_WOW -1 -1"), trace);
            return;
        }
        String resultStr = String.valueOf(result);
        // Numbers with no label are logged bare; for example result 1, code 1 gives "L_WOW: 1
        // INVALID_PACKAGE_NAME, 1 POLICY_NOT_LICENSED".
        switch (result) {
            case 1:
                resultStr += " INVALID_PACKAGE_NAME";
                break;
            case 2:
                resultStr += " NON_MATCHING_UID";
                break;
            case 3:
                resultStr += " NOT_MARKET_MANAGED";
                break;
            case 4:
                resultStr += " CHECK_IN_PROGRESS";
                break;
            case 5:
                resultStr += " INVALID_PUBLIC_KEY";
                break;
            case 6:
                resultStr += " MISSING_PERMISSION";
                break;
            default:
                break;
        }
        String codeStr = String.valueOf(code);
        switch (code) {
            case 0:
                codeStr += " POLICY_LICENSED";
                break;
            case 1:
                codeStr += " POLICY_NOT_LICENSED";
                break;
            case 2:
                codeStr += " POLICY_RETRY";
                break;
        }
        BaseApplication.logException(new Exception("L_WOW: " + resultStr + ", " + codeStr), trace);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // This shared flag is set when a result of 0 arrives, so every later broadcast, for any
        // activity, is ignored.
        if (QuickSettingsHost.licenseChecked) {
            return;
        }
        if (!activity.isActivityOk()) {
            return;
        }
        String action = intent.getAction();
        if (!action.equals("com.seldelin.intent.action.license.check.result")) {
            return;
        }
        int result = intent.getIntExtra("com.seldelin.intent.extra.license.check.result", -1);
        int code = intent.getIntExtra("com.seldelin.intent.extra.license.check.result.code", -1);
        switch (result) {
            case 0:
                // The flag is set before the action is posted, so a second result arriving
                // meanwhile is already filtered out.
                QuickSettingsHost.licenseChecked = true;
                TaskRunner.post(new ActivityAction(activity, 14, (byte) 0));
                break;
            case 1:
                // Codes other than 0, 1 and 2 post nothing; only code 1 is also logged.
                switch (code) {
                    case 0:
                        TaskRunner.post(new ActivityAction(activity, 15, (byte) 0));
                        break;
                    case 1:
                        TaskRunner.post(new ActivityAction(activity, 16, (byte) 0));
                        logLicenseResult("L_Result_1", result, code);
                        break;
                    case 2:
                        TaskRunner.post(new p1_2(15, activity));
                        break;
                }
                break;
            case 2:
                // Code 4 posts its own action and is not logged; every other code takes the logged
                // branch.
                if (code == 4) {
                    TaskRunner.post(new ActivityAction(activity, 18, (byte) 0));
                }
                else {
                    TaskRunner.post(new ActivityAction(activity, 17, (byte) 0));
                    logLicenseResult("L_Result_2", result, code);
                }
                break;
            // Results outside 0 to 2, including the missing-extra default of -1, post nothing.
            default:
        }
    }
}
