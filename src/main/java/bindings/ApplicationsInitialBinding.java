/*
 * A plain holder for views that were already found, filled once through the constructor. The
 * fields are final but accept null, since nothing checks the arguments.
 */
package bindings;

import android.widget.LinearLayout;

/**
 * The views of applications_initial_fragment: the root and its three entries.
 */
public final class ApplicationsInitialBinding {
    public final LinearLayout rootView;
    public final LinearLayout myAppsLayout;
    public final LinearLayout myFavoriteAppsLayout;
    public final LinearLayout installNewAppLayout;

    /**
     * All four parameters share the LinearLayout type, so a call with two arguments swapped still
     * compiles.
     */
    public ApplicationsInitialBinding(LinearLayout rootView, LinearLayout myAppsLayout,
                                      LinearLayout myFavoriteAppsLayout, LinearLayout installNewAppLayout) {
        this.rootView = rootView;
        this.myAppsLayout = myAppsLayout;
        this.myFavoriteAppsLayout = myFavoriteAppsLayout;
        this.installNewAppLayout = installNewAppLayout;
    }
}
