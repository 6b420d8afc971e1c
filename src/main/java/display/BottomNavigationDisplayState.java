package display;

import androidx.fragment.app.Fragment;

import com.seldelin.shared.activity.BaseActivity;

public final class BottomNavigationDisplayState {
    /** Brings the activity's bar up to date with the fragment after a mode switch. */
    public static void updateModeBar(Fragment fragment, BaseActivity activity) {
        activity.updateNavigationBar();
    }
}
