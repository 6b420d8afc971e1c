package com.seldelin.applications.fragments;

import static com.seldelin.applications.fragments.ApplicationsMyApplicationsFragmentTest.open;
import static com.seldelin.applications.fragments.ApplicationsMyApplicationsFragmentTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;

import com.seldelin.applications.ApplicationsActivity;
import com.seldelin.applications.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.crash.SettingsIds;
import provider.ApplicationsContract;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsMyFavoriteApplicationsFragmentTest {
    static int favoriteInTable(String packageName) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ApplicationsContract.CONTENT_URI,
                new String[]{"IS_FAVORITE"}, "PACKAGE_NAME = ?", new String[]{packageName}, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    static ImageView star(View content, String title) {
        return ((ViewGroup) Screens.find(content, title).getParent().getParent())
                .findViewById(SettingsIds.shared_selector_fragment_list_item_favorite_icon);
    }

    @Before
    public void emptyTable() {
        Screens.emptyTable();
    }

    @Test
    public void selectModeTogglesStarsKeptInTheTable() throws Exception {
        Screens.insert("Zebra", "com.example.zebra", "Photography", false);
        Screens.insert("Éclair", "com.example.eclair", "Tools", false);
        Screens.installLauncherActivity("com.example.zebra");
        Screens.installLauncherActivity("com.example.eclair");
        final ApplicationsActivity activity = Screens.start(null).get();
        final View content = activity.findViewById(android.R.id.content);
        ApplicationsMyFavoriteApplicationsFragment fragment = (ApplicationsMyFavoriteApplicationsFragment) open(activity, "My favourite applications");
        final ApplicationsMyFavoriteApplicationsFragment first = fragment;
        assertTrue(Screens.waitFor(() -> LoaderManager.getInstance(first).getLoader(0) != null && !LoaderManager.getInstance(first).hasRunningLoaders()));
        assertEquals(Collections.emptyList(), titles(fragment));

        Screens.tap(content, "Choose favourites");
        assertTrue(Screens.waitFor(() -> titles(first).equals(Arrays.asList("Éclair", "Zebra")) && Screens.find(content, "Zebra") != null));
        assertSame(fragment.disabledStarIcon, star(content, "Zebra").getDrawable());
        Screens.tap(content, "Zebra");
        assertTrue(Screens.waitFor(() -> titles(first).equals(Arrays.asList("Zebra", "Éclair"))));
        assertEquals(1, favoriteInTable("com.example.zebra"));
        assertTrue(Screens.waitFor(() -> star(content, "Zebra").getDrawable() == first.starIcon));

        Screens.back(activity);
        Screens.back(activity);
        fragment = (ApplicationsMyFavoriteApplicationsFragment) open(activity, "My favourite applications");
        final ApplicationsMyFavoriteApplicationsFragment again = fragment;
        assertTrue(Screens.waitFor(() -> titles(again).equals(Arrays.asList("Zebra"))));
        fragment.filterEditText.setText("ecl");
        assertTrue(Screens.waitFor(() -> titles(again).isEmpty()));
        fragment.filterEditText.setText("zeb");
        assertTrue(Screens.waitFor(() -> Screens.find(content, "Zebra") != null));
        Screens.tap(content, "Zebra");
        assertEquals("com.example.zebra.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
