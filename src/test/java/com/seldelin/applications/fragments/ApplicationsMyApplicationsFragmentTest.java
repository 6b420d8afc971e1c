/*
 * Robolectric tests of the My applications grid, a shared selector fragment. Rows go in through
 * the provider, the activity starts as the launcher would and the entry is tapped. The grid's
 * adapter items and shown texts are then polled until the loaders catch up. The tests cover
 * listing, filtering, pickup of new rows, the delete and use modes, the load request sent to the
 * receiver, and the shortcut-picker result. The favourites test shares the open and titles
 * helpers.
 */
package com.seldelin.applications.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.seldelin.applications.ApplicationsActivity;
import com.seldelin.applications.Screens;
import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;
import com.seldelin.shared.applications.provider.model.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import async.LoadActions;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsMyApplicationsFragmentTest {
    static SharedApplicationsSelectorFragment open(ApplicationsActivity activity, String entry) {
        Screens.tap(activity.findViewById(android.R.id.content), entry);
        // The cast fails unless the tap has made a selector fragment current.
        return (SharedApplicationsSelectorFragment) activity.getCurrentFragment();
    }

    static List<String> titles(SharedApplicationsSelectorFragment fragment) {
        final List<String> titles = new ArrayList<>();
        // Reads the adapter's items rather than the views, so rows not laid out on screen still
        // count.
        for (Object item : fragment.gridAdapter.items) {
            titles.add(((Application) item).getTitleOnDevice());
        }
        return titles;
    }

    static long loadRequests() {
        // Counts only recorded broadcasts with the load action that are addressed to this
        // package's receiver class.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.seldelin.intent.action.applications.load".equals(i.getAction())
                        && "com.seldelin.applications".equals(i.getComponent().getPackageName())
                        && LoadActions.receiverClassName.equals(i.getComponent().getClassName())).count();
    }

    @Before
    public void setUp() {
        // Runs before each test so that no rows from another test reach the grid.
        Screens.emptyTable();
        Screens.withoutSync();
    }

    @After
    public void release() {
        Screens.release();
    }

    @Test
    public void gridListsFiltersSwitchesModeAndLaunches() throws Exception {
        Screens.insert("Zebra", "com.example.zebra", "Photography", false);
        Screens.insert("Éclair", "com.example.eclair", "Tools", false);
        Screens.insert("alpha", "com.seldelin.apps.alpha", "Education", false);
        Screens.insert("Home", "com.seldelin.home", "Launcher", false);
        Screens.installLauncherActivity("com.example.zebra");
        final ApplicationsActivity activity = Screens.start(null).get();
        final View content = activity.findViewById(android.R.id.content);
        final SharedApplicationsSelectorFragment fragment = open(activity, "My applications");

        // Of four rows only three are listed, and the Home row is left out. They are sorted
        // ignoring case and accents: alpha, Éclair, Zebra, where a plain character order would put
        // Zebra before alpha and Éclair.
        assertTrue(Screens.waitFor(() -> titles(fragment).equals(Arrays.asList("alpha", "Éclair", "Zebra"))));
        assertTrue(Screens.texts(content).containsAll(Arrays.asList("Éclair", "Tools", "Delete applications")));
        // A table that already has rows leads to one load request; the empty-table test below
        // expects two.
        assertEquals(1, loadRequests());

        // "ecl" finds Éclair despite the accent, so filtering compares accent-free text; clearing
        // the filter brings back all three.
        fragment.filterEditText.setText("ecl");
        assertTrue(Screens.waitFor(() -> titles(fragment).equals(Arrays.asList("Éclair"))));
        fragment.filterEditText.setText("");
        assertTrue(Screens.waitFor(() -> titles(fragment).size() == 3));

        Screens.insert("Mail", "com.example.mail", "Communication", false);
        // The open grid picks up a row inserted after it loaded, without being reopened.
        assertTrue(Screens.waitFor(() -> titles(fragment).contains("Mail")));

        assertTrue(Screens.tap(content, "Delete applications"));
        // Delete mode changes the header, and the mode button becomes the way back to use mode.
        assertEquals("Tap an application to delete it", fragment.headerTextView.getText().toString());
        assertEquals("Use applications", fragment.actionButton.getText().toString());
        assertTrue(Screens.waitFor(() -> Screens.find(content, "Zebra") != null));
        Screens.tap(content, "Zebra");
        final Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // In delete mode a tap asks the system to uninstall the package, through ACTION_DELETE
        // with a package: URI.
        assertEquals("package:com.example.zebra", uninstall.getDataString());

        Screens.tap(content, "Use applications");
        Screens.tap(content, "Zebra");
        // Zebra has a launcher activity, so a tap starts it; alpha has none, so the tap opens a
        // details page for its package instead.
        assertEquals("com.example.zebra.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(content, "alpha");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("details?id=com.seldelin.apps.alpha"));
    }

    @Test
    public void emptyTableAsksTheReceiverToLoad() throws Exception {
        final Locale locale = Locale.getDefault();
        // Lowercasing "APPLICATIONS" by the Turkish rules gives a dotless i.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            open(Screens.start(null).get(), "My applications");
            // With no rows, two load requests are awaited against one in the listing test, and the
            // Turkish locale checks that this still holds there.
            assertTrue(Screens.waitFor(() -> loadRequests() == 2));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void shortcutPickerReturnsTheTappedApp() throws Exception {
        Screens.insert("Zebra", "com.example.zebra", "Photography", false);
        Screens.installLauncherActivity("com.example.zebra");
        final ApplicationsActivity activity = Screens.start("com.seldelin.intent.action.applications.select.app.shortcut").get();
        final SharedApplicationsSelectorFragment fragment = open(activity, "My applications");
        assertTrue(Screens.waitFor(() -> Screens.find(activity.findViewById(android.R.id.content), "Zebra") != null));
        Screens.tap(activity.findViewById(android.R.id.content), "Zebra");

        // Started with the shortcut-pick action, a tap returns RESULT_OK with the package and Main
        // class as extras and finishes instead of launching.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        final Intent result = shadowOf(activity).getResultIntent();
        assertEquals("com.example.zebra", result.getStringExtra("com.seldelin.intent.extra.applications.select.app.shortcut.package"));
        assertEquals("com.example.zebra.Main", result.getStringExtra("com.seldelin.intent.extra.applications.select.app.shortcut.class"));
        assertTrue(activity.isFinishing());
    }
}
