/*
 * Copies this app's string resource ids from R into static fields on first use of the class. Being
 * non-final, they are not compile-time constants, so they cannot label switch cases, and code
 * anywhere could reassign them.
 */
package appmodule;

import com.seldelin.applications.R;

/**
 * The string resource ids this app's code reads.
 */
public final class Strings {
    /**
     * Each field holds an id, not text. The shown text depends on the locale at the moment
     * Resources resolves it.
     */
    public static int applications_initial_fragment_navbar_title = R.string.applications_initial_fragment_navbar_title;
    public static int applications_my_applications_fragment_buttons_mode_delete_apps = R.string.applications_my_applications_fragment_buttons_mode_delete_apps;
    public static int applications_my_applications_fragment_buttons_mode_use_apps = R.string.applications_my_applications_fragment_buttons_mode_use_apps;
    public static int applications_my_applications_fragment_list_title_mode_delete_apps = R.string.applications_my_applications_fragment_list_title_mode_delete_apps;
    public static int applications_my_applications_fragment_list_title_mode_use_apps = R.string.applications_my_applications_fragment_list_title_mode_use_apps;
    public static int applications_my_applications_fragment_navbar_title = R.string.applications_my_applications_fragment_navbar_title;
    public static int applications_my_applications_fragment_text_hint = R.string.applications_my_applications_fragment_text_hint;
    public static int applications_my_applications_fragment_title = R.string.applications_my_applications_fragment_title;
    /**
     * The favourite apps screen has only a select mode here, unlike the delete and use modes of
     * the my applications entries above.
     */
    public static int applications_my_favorite_applications_fragment_buttons_mode_select_favorite_apps = R.string.applications_my_favorite_applications_fragment_buttons_mode_select_favorite_apps;
    public static int applications_my_favorite_applications_fragment_list_title_mode_select_favorite_apps = R.string.applications_my_favorite_applications_fragment_list_title_mode_select_favorite_apps;
    public static int applications_my_favorite_applications_fragment_navbar_title = R.string.applications_my_favorite_applications_fragment_navbar_title;
}
