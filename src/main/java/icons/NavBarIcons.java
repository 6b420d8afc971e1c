/*
 * Copies three drawable resource ids from the applications app's R class into static fields, which
 * are set when the class is loaded.
 */
package icons;

import com.seldelin.applications.R;

/**
 * The navigation bar icons.
 */
public final class NavBarIcons {
    public static int applications_navbar_button_icon_applications_display_all_apps = R.drawable.applications_navbar_button_icon_applications_display_all_apps;
    public static int applications_navbar_button_icon_applications_display_favorite_apps = R.drawable.applications_navbar_button_icon_applications_display_favorite_apps;
    public static int applications_navbar_button_icon_home = R.drawable.applications_navbar_button_icon_home;
}
