/*
 * Holds one layout id, copied from R when the class is first loaded.
 */
package appmodule;

import com.seldelin.applications.R;

/**
 * The layout resource ids this app's code reads.
 */
public final class Layouts {
    public static int applications_initial_fragment = R.layout.applications_initial_fragment;
}
