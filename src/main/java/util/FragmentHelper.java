/*
 * Casts a fragment's host to BaseActivity; a detached fragment gives null, and a host of another
 * class throws ClassCastException.
 */
package util;

import androidx.fragment.app.Fragment;

import com.seldelin.shared.activity.BaseActivity;

public final class FragmentHelper {
    /** The BaseActivity the fragment is attached to, or null. */
    public static BaseActivity getHostActivity(Fragment fragment) {
        return (BaseActivity) fragment.getActivity();
    }
}
