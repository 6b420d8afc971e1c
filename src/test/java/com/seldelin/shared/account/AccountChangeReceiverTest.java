/*
 * Sends the account-changed broadcast and reads back the account the receiver stored in the app
 * preferences. A known name is stored, a broadcast without a name keeps the previous choice, and a
 * name that AccountManager does not hold clears it.
 */
package com.seldelin.shared.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccountManager;

import java.util.concurrent.TimeUnit;

import preferences.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AccountChangeReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storesTheAccountTheBroadcastNames() throws Exception {
        // The two accounts share a type, so the test expects a switch between them to follow only
        // the name in the broadcast.
        final ShadowAccountManager accounts = shadowOf(AccountManager.get(app));
        accounts.addAccount(new Account("first@seldelin.com", "com.seldelin"));
        accounts.addAccount(new Account("second@seldelin.com", "com.seldelin"));

        assertEquals("first@seldelin.com", send("first@seldelin.com"));
        assertEquals("first@seldelin.com", send(null));
        assertEquals("second@seldelin.com", send("second@seldelin.com"));
        assertNull(send("unknown@seldelin.com"));
    }

    /** Sends the broadcast as the suite's apps do and returns the stored selection once it is handled. */
    private String send(String name) throws Exception {
        final Intent intent = new Intent("com.seldelin.intent.action.account.changed");
        if (name != null) {
            intent.putExtra("com.seldelin.intent.extra.account.changed.name", name);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Only a named broadcast is awaited through its pending result; get(0) takes the first
        // receiver registered for the action.
        if (name != null) {
            final BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(intent).get(0);
            // Throws unless the receiver's pending result is finished.
            shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().get(5, TimeUnit.SECONDS);
        }
        // Null when nothing is stored, as after the unknown name.
        return AppPreferences.getPreferences().getString("selected_account", null);
    }
}
