/*
 * Runs one UI step on a BaseActivity, selected by actionId. Id 10 hides the soft keyboard from the
 * fragment container's window. Ids 14, 15 and 18 dismiss the trial-over dialog, and 16 and 17 show
 * it. Any other id does nothing.
 */
package app.actions;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.seldelin.shared.activity.BaseActivity;

import util.ActivityUtils;

public final class ActivityAction implements Runnable {

    public final int actionId;
    public final BaseActivity activity;

    public ActivityAction(BaseActivity activity, int actionId, byte flag) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void run() {
        final BaseActivity activity = this.activity;
        // Every dialog case checks isShowing first, so running the same action again has no
        // further effect.
        switch (actionId) {
            case 10: {
                final View fragmentContainer = activity.getFragmentContainer();
                // Without a fragment container there is no window token to hide the keyboard from,
                // so nothing happens.
                if (fragmentContainer != null) {
                    final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // Flag 0 hides the keyboard however it was shown, not only when it was
                        // shown implicitly.
                        imm.hideSoftInputFromWindow(fragmentContainer.getWindowToken(), 0);
                    }
                }
                break;
            }
            case 14:
                // Dismisses only while showing, so a dialog that is already hidden is left alone.
                if (activity.getTrialOverDialog().isShowing()) {
                    activity.getTrialOverDialog().dismiss();
                }
                break;
            case 15:
                if (activity.getTrialOverDialog().isShowing()) {
                    activity.getTrialOverDialog().dismiss();
                }
                break;
            case 16:
                // Skips the call on a finishing or destroyed activity, because showing a dialog
                // whose window is gone can fail.
                if (!ActivityUtils.isFinishingOrDestroyed(activity)) {
                    if (!activity.getTrialOverDialog().isShowing()) {
                        activity.getTrialOverDialog().show();
                    }
                }
                break;
            case 17:
                // Same guard as id 16: show only on a live activity and only when the dialog is
                // not already showing.
                if (!ActivityUtils.isFinishingOrDestroyed(activity)) {
                    if (!activity.getTrialOverDialog().isShowing()) {
                        activity.getTrialOverDialog().show();
                    }
                }
                break;
            case 18:
                // Id 18 behaves like 14 and 15 and dismisses the dialog if it is showing.
                if (activity.getTrialOverDialog().isShowing()) {
                    activity.getTrialOverDialog().dismiss();
                }
                break;
        }
    }

}
