/*
 * Exercises the applications content provider through a ContentResolver, as other code reaches it.
 * Rows are built as Application models, turned into ContentValues, and read back with
 * Application.fromCursor. One test covers insert, list, item and selection queries, update and
 * delete; the other checks that URIs the provider does not match are refused.
 */
package com.seldelin.applications.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.seldelin.shared.applications.provider.model.Application;

import org.junit.Test;
import provider.ApplicationsContract;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsContentProviderTest {
    private static final Uri APPLICATIONS = ApplicationsContract.CONTENT_URI;
    private static final String[] COLUMNS = ApplicationsContract.PROJECTION;

    /**
     * Sets only the package, class and title; every other column keeps whatever the model gives it
     * by default.
     */
    private static ContentValues row(String packageName, String title) {
        Application application = new Application();
        application.setPackageName(packageName);
        application.setClassName(packageName + ".Main");
        application.setTitleOnDevice(title);
        return Application.toContentValues(application);
    }

    /**
     * Reads every row and closes the cursor, so a query result can be passed straight in.
     */
    private static List<Application> read(Cursor cursor) {
        List<Application> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(Application.fromCursor(cursor));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void insertsReadsUpdatesAndDeletesThroughTheResolver() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri zebra = resolver.insert(APPLICATIONS, row("com.example.zebra", "Zebra"));
        Uri eclair = resolver.insert(APPLICATIONS, row("com.example.creme", "Crème"));

        List<Application> all = read(resolver.query(APPLICATIONS, COLUMNS, null, null, null));
        assertEquals(2, all.size());
        // Zebra was inserted first yet comes second, so the list follows the provider's default
        // order rather than insertion order.
        assertEquals("Crème", all.get(0).getTitleOnDevice());
        assertEquals("Zebra", all.get(1).getTitleOnDevice());

        List<Application> one = read(resolver.query(zebra, COLUMNS, null, null, null));
        assertEquals("com.example.zebra", one.get(0).getPackageName());
        // Querying the item URI that insert returned yields that one row, whose id is the URI's
        // last segment.
        assertEquals(ContentUris.parseId(zebra), one.get(0).getId());

        List<Application> selected = read(resolver.query(APPLICATIONS, COLUMNS,
                "TITLE_ON_DEVICE_NO_ACCENT = ?", new String[] {"Creme"}, null));
        assertEquals(1, selected.size());
        assertEquals("com.example.creme", selected.get(0).getPackageName());

        ContentValues favourite = new ContentValues();
        favourite.put("IS_FAVORITE", true);
        // An update by item URI with no selection touches exactly that row, so the count is 1.
        assertEquals(1, resolver.update(eclair, favourite, null, null));
        assertTrue(read(resolver.query(eclair, COLUMNS, null, null, null)).get(0).isFavorite());

        assertEquals(1, resolver.delete(zebra, null, null));
        assertEquals(1, read(resolver.query(APPLICATIONS, COLUMNS, null, null, null)).size());
    }

    @Test
    public void refusesAnUnknownUri() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri unknown = Uri.parse("content://com.seldelin.application/CONTACTS");
        // An unmatched path makes both query and insert throw IllegalArgumentException instead of
        // returning null.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, COLUMNS, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, new ContentValues()));
    }
}
