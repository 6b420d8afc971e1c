/*
 * Looks up device accounts by name and records the chosen one's name in the app preferences under
 * selected_account.
 */
package common;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.seldelin.shared.BaseApplication;

import preferences.AppPreferences;

/**
 * The account the suite's apps work with: the device account a broadcast names, kept as the
 * app's selected account.
 */
public final class Helpers {

    /**
     * Returns null when the device has no account with this name.
     */
    public static Account resolveAccount(String name) {
        for (Account account : AccountManager.get(BaseApplication.instance).getAccounts()) {
            // Names are compared exactly and the first match wins; a null name matches nothing.
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Stores the account's name as the selected account; null leaves no account selected.
     */
    public static void onAccountChanged(Account account) {
        // commit writes synchronously on the calling thread, and a null value removes the key.
        AppPreferences.getPreferences().edit()
                .putString("selected_account", account != null ? account.name : null)
                .commit();
    }
}
