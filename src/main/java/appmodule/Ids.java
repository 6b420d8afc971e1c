/*
 * Copies three view ids from R into static fields on first use. findViewById with any of them
 * returns null where the inflated layout lacks that view.
 */
package appmodule;

import com.seldelin.applications.R;

/**
 * The view ids this app's code reads.
 */
public final class Ids {
    public static int applications_initial_fragment_display_my_apps = R.id.applications_initial_fragment_display_my_apps;
    public static int applications_initial_fragment_display_my_favorite_apps = R.id.applications_initial_fragment_display_my_favorite_apps;
    public static int applications_initial_fragment_install_new_app = R.id.applications_initial_fragment_install_new_app;
}
