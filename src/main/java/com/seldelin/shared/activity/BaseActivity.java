/*
 * Hosts one fragment at a time: callers push a NavigationItem onto navigationStack and then call
 * navigateTo, which swaps in the fragment the item names. updateNavigationBar then copies that
 * fragment's tag into the title bar. A ViewModelFragment that claims a back press gets it before
 * the stack is popped. A licence receiver is registered in onCreate and unregistered in onDestroy,
 * and getTrialOverDialog builds the one dialog that the licence results show or hide.
 */
package com.seldelin.shared.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seldelin.shared.navigation.NavigationItem;

import java.util.Stack;

import app.actions.ActivityAction;
import app.crash.SettingsIds;
import app.crash.SettingsLayouts;
import app.crash.SettingsStrings;
import app.crash.TaskRunner;
import app.quicksettings.ViewModelFragment;

/**
 * An activity that shows one fragment at a time in its container, under a bar with that
 * fragment's title. The items shown are kept on a stack; back returns to the previous one.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * The top item is the one on screen; onBackPressed pops only while more than one item remains,
     * so the bottom item stays until the activity is left.
     */
    public final Stack<NavigationItem> navigationStack = new Stack<>();

    public TextView navigationBarTitle;
    public LicenseResultReceiver licenseResultReceiver;
    public AlertDialog trialOverDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SettingsLayouts.base_activity);
        navigationBarTitle = findViewById(SettingsIds.base_activity_navbar_title);

        // The licence app answers with a broadcast while this activity lives.
        licenseResultReceiver = new LicenseResultReceiver(this);
        // Paired with the unregister in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay balanced.
        ContextCompat.registerReceiver(this, licenseResultReceiver,
                new IntentFilter("com.seldelin.intent.action.license.check.result"), ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(licenseResultReceiver);
        super.onDestroy();
    }

    public View getFragmentContainer() {
        return findViewById(SettingsIds.base_activity_fragment_container);
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(SettingsIds.base_activity_fragment_container);
    }

    /**
     * Shows the item's fragment in the container; the stack is left to the caller.
     */
    @SuppressWarnings("unchecked")
    public void navigateTo(NavigationItem item) throws ClassNotFoundException {
        // A name that does not resolve throws here, before any transaction begins, so the fragment
        // on screen stays.
        final Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) Class.forName(item.fragmentClassName);
        // commit only schedules the replace on the main thread, and getCurrentFragment returns the
        // new fragment once it has run; passing the class lets the fragment manager create the
        // instance with no arguments.
        getSupportFragmentManager().beginTransaction()
                .replace(SettingsIds.base_activity_fragment_container, fragmentClass, null)
                .commit();
    }

    /**
     * The bar shows the title the current fragment keeps as its tag.
     */
    public void updateNavigationBar() {
        final Fragment fragment = getCurrentFragment();
        if (fragment instanceof ViewModelFragment) {
            navigationBarTitle.setText(((ViewModelFragment<?>) fragment).tag);
        }
    }

    /**
     * The current fragment handles back first, then the previous stack item is shown; with none,
     * the activity is left.
     */
    @Override
    public void onBackPressed() {
        final Fragment fragment = getCurrentFragment();
        // handleBackPressed only tells whether the fragment wants the press; its onBackPressed
        // then does the work and the stack is left unchanged.
        if (fragment instanceof ViewModelFragment && ((ViewModelFragment<?>) fragment).handleBackPressed()) {
            ((ViewModelFragment<?>) fragment).onBackPressed();
            return;
        }
        // With [home, apps] the press pops apps and shows home; with [home] alone it falls through
        // and the activity handles back itself.
        if (navigationStack.size() > 1) {
            navigationStack.pop();
            try {
                navigateTo(navigationStack.peek());
                return;
            } catch (ClassNotFoundException e) {
                // Leaves as if there were no previous item.
            }
        }
        super.onBackPressed();
    }

    /**
     * Hides the soft keyboard now, or after the pending main-thread work when posted.
     */
    public void hideKeyboard(boolean posted) {
        final ActivityAction hide = new ActivityAction(this, 10, (byte) 0);
        if (posted) {
            TaskRunner.post(hide);
        } else {
            hide.run();
        }
    }

    public boolean isActivityOk() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Created once; the licence result shows and dismisses it.
     */
    public AlertDialog getTrialOverDialog() {
        if (trialOverDialog == null) {
            // Not cancelable, so neither back nor a touch outside closes it; only code can dismiss
            // it.
            trialOverDialog = new AlertDialog.Builder(this)
                    .setTitle(SettingsStrings.shared_trial_over_title)
                    .setMessage(SettingsStrings.shared_trial_over_message)
                    .setCancelable(false)
                    .create();
        }
        return trialOverDialog;
    }
}
