package app.crash;

import com.seldelin.applications.R;

/**
 * The string resource ids the shared code reads.
 */
public final class SettingsStrings {
    public static int shared_applications_selector_fragment_app_launch_error = R.string.shared_applications_selector_fragment_app_launch_error;
    public static int shared_trial_over_message = R.string.shared_trial_over_message;
    public static int shared_trial_over_title = R.string.shared_trial_over_title;
}
