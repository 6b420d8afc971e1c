/*
 * Two view and system helpers: a view lookup within a given root, and the start of the system
 * uninstall screen for a package.
 */
package dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seldelin.shared.BaseApplication;

public final class DialogFactory {
    /** The view with this id in root, or null. */
    public static View findViewById(int id, View root) {
        return root.findViewById(id);
    }

    /** Starts the system's dialog that uninstalls the package. */
    public static void showUninstallDialog(String packageName) {
        final Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        // Needed because the application context, not an activity, starts the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.instance.startActivity(intent);
    }
}
