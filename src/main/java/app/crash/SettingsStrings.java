/*
 * Exposes string resource ids from R as static fields, filled when the class is first loaded. The
 * values are ids, so the text itself still has to be resolved through a Context's Resources.
 */
package app.crash;

import com.seldelin.applications.R;

/**
 * The string resource ids the shared code reads.
 */
public final class SettingsStrings {
    /**
     * Each id resolves to the text for the current locale at lookup time, so a locale change shows
     * other text without any change here.
     */
    public static int shared_app_name_applications_label = R.string.shared_app_name_applications_label;
    public static int shared_app_name_calendar_label = R.string.shared_app_name_calendar_label;
    public static int shared_app_name_contacts_label = R.string.shared_app_name_contacts_label;
    public static int shared_app_name_leisures_label = R.string.shared_app_name_leisures_label;
    public static int shared_app_name_message_label = R.string.shared_app_name_message_label;
    public static int shared_app_name_phone_and_sms_label = R.string.shared_app_name_phone_and_sms_label;
    public static int shared_app_name_phone_label = R.string.shared_app_name_phone_label;
    public static int shared_app_name_photos_label = R.string.shared_app_name_photos_label;
    public static int shared_app_name_seldelin = R.string.shared_app_name_seldelin;
    public static int shared_app_name_web_label = R.string.shared_app_name_web_label;
    public static int shared_applications_selector_fragment_app_launch_error = R.string.shared_applications_selector_fragment_app_launch_error;
    public static int shared_games = R.string.shared_games;
    public static int shared_trial_over_message = R.string.shared_trial_over_message;
    public static int shared_trial_over_title = R.string.shared_trial_over_title;
}
