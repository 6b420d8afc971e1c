/*
 * A single check of whether the suite's applications app is available for image requests.
 */
package flags;

import com.seldelin.shared.SeldelinBaseApps;

public final class ResourceFlags {
    /**
     * Whether the applications app can be asked for an image: it is installed and enabled.
     */
    public static boolean isEnabled() {
        return SeldelinBaseApps.APPLICATIONS.isEnabled();
    }
}
