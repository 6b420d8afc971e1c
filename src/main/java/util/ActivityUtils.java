/*
 * Checks whether an activity can no longer take UI work, counting null as gone.
 */
package util;

import android.app.Activity;

public final class ActivityUtils {
    /** True for a missing activity and for one that is finishing or destroyed. */
    public static boolean isFinishingOrDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
