/*
 * On every creation the activity puts its home item on the navigation stack, but it shows that
 * item only on a fresh start.
 */
package com.seldelin.applications;

import android.os.Bundle;

import com.seldelin.applications.fragments.ApplicationsInitialFragment;
import com.seldelin.shared.activity.BaseActivity;
import com.seldelin.shared.navigation.NavigationItem;

import icons.NavBarIcons;

/**
 * The launcher activity: its home item is the initial fragment with the three entries.
 */
public class ApplicationsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final NavigationItem home = new NavigationItem(
                NavBarIcons.applications_navbar_button_icon_home, ApplicationsInitialFragment.class.getName());
        // The push happens on recreation too, so the stack starts with home whether or not the
        // fragment manager restores the fragment.
        navigationStack.push(home);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            try {
                navigateTo(home);
            } catch (ClassNotFoundException e) {
                // Not reached: the class is part of this app.
            }
        }
    }
}
