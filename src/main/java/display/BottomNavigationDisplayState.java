/*
 * After a mode switch, restarts the selector fragment's loader so its list reloads, then refreshes
 * the activity's title bar from the current fragment's tag.
 */
package display;

import com.seldelin.shared.activity.BaseActivity;
import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;

import common.UnitConversions;
import util.LoaderUtils;

public final class BottomNavigationDisplayState {
    /**
     * Brings the screen up to date after a mode switch: the fragment's list, whose selection
     * depends on the mode, and the activity's bar.
     */
    public static void updateModeBar(SharedApplicationsSelectorFragment fragment, BaseActivity activity) {
        UnitConversions.refresh(fragment, LoaderUtils.getLoaderManager(fragment));
        activity.updateNavigationBar();
    }
}
