package com.seldelin.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsActivityTest {
    @Test
    public void entriesOpenTheirScreensAndBackReturns() throws Exception {
        final ApplicationsActivity activity = Screens.start(null).get();
        final View content = activity.findViewById(android.R.id.content);
        assertEquals(Arrays.asList("Applications", "My applications", "My favourite applications", "Install a new application"),
                Screens.texts(content));

        assertTrue(Screens.tap(content, "My applications"));
        assertEquals("My applications", activity.navigationBarTitle.getText().toString());
        Screens.back(activity);
        assertEquals("Applications", activity.navigationBarTitle.getText().toString());

        assertTrue(Screens.tap(content, "My favourite applications"));
        assertEquals("My favourites", activity.navigationBarTitle.getText().toString());
        Screens.back(activity);
        assertTrue(Screens.texts(content).contains("Install a new application"));
        Screens.back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installOpensTheStoreWebPageWithoutAStoreApp() throws Exception {
        final ApplicationsActivity activity = Screens.start(null).get();
        Screens.tap(activity.findViewById(android.R.id.content), "Install a new application");
        assertEquals("https://play.google.com/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void installOpensTheStoreAppThatResolvesMarketLinks() throws Exception {
        final ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);

        final ApplicationsActivity activity = Screens.start(null).get();
        Screens.tap(activity.findViewById(android.R.id.content), "Install a new application");
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(store, started.getComponent());
        assertEquals("market://apps/collection/topselling_free", started.getDataString());
    }
}
