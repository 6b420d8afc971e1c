/*
 * A Runnable that works only for mode 1, set at construction. Each such run registers a fresh
 * ApplicationsReceiver, so two runs deliver every broadcast twice.
 */
package appmodule;

import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;

import com.seldelin.applications.receiver.ApplicationsReceiver;

/**
 * Mode 1 registers ApplicationsReceiver on the application context for the package broadcasts:
 * from API 26 a manifest receiver no longer gets them.
 */
public final class RegisterReceiverTask implements Runnable {
    private final Context context;
    private final int mode;

    public RegisterReceiverTask(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
            // Package broadcasts carry a package: data URI. A filter without this scheme matches
            // only intents without data and would receive none of them.
            filter.addDataScheme("package");
            // Registering on the application context ties the receiver to the process, not to the
            // context passed in.
            context.getApplicationContext().registerReceiver(new ApplicationsReceiver(), filter);
        }
    }
}
