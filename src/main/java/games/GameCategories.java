/*
 * Holds the shared games label and asks the package manager whether an installed package marks
 * itself as a game.
 */
package games;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.seldelin.shared.BaseApplication;

public final class GameCategories {
    /** The localised games label, loaded once by Application.getDisplayCategory. */
    public static String gameLabel;

    /**
     * Whether the installed package declares itself a game (its application category, or the
     * older game flag). A package that is not installed is not known.
     */
    @SuppressWarnings("deprecation")
    public static boolean isKnownGame(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            ApplicationInfo info = BaseApplication.instance.getPackageManager().getApplicationInfo(packageName, 0);
            // Either mark suffices: an app with category CATEGORY_GAME but without FLAG_IS_GAME
            // still counts.
            return info.category == ApplicationInfo.CATEGORY_GAME || (info.flags & ApplicationInfo.FLAG_IS_GAME) != 0;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
