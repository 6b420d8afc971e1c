/*
 * Checks the fetch broadcasts end to end against a local HTTP server that serves store pages from
 * a catalogue file. Each fetch reads a package's page through the configured store URL and writes
 * category, icon URL, game and on-store flags and a date into the package's row, and it also
 * writes an icon file. The store URL is set after prepare, which would otherwise leave it on a
 * closed port. The test ends by checking that a failed fetch leaves the stored details untouched.
 */
package com.seldelin.applications.worker;

import static com.seldelin.applications.receiver.ApplicationsReceiverTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.seldelin.applications.receiver.ApplicationsReceiverTest;
import com.seldelin.shared.applications.provider.model.Application;
import com.seldelin.shared.applications.provider.model.ApplicationPlayStoreInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import provider.ApplicationsContract;
import store.PlayStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class ApplicationFetchAppDetailsWorkerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started by the test and stopped in tearDown, so its port is released between tests.
     */
    private HttpServer store;

    @After
    public void tearDown() {
        store.stop(0);
        OpenHelperManager.setHelper(null);
    }

    /**
     * The caller must close the cursor; moveToFirst puts it on the package's row, and if there is
     * no row the getters that follow throw.
     */
    private Cursor row(String packageName) {
        Cursor cursor = context.getContentResolver().query(ApplicationsContract.CONTENT_URI, ApplicationsContract.PROJECTION,
                "PACKAGE_NAME=?", new String[]{packageName}, null);
        cursor.moveToFirst();
        return cursor;
    }

    /** Category key and description, image URL, game flag, on the store, details date. */
    private List<String> details(String packageName) {
        try (Cursor cursor = row(packageName)) {
            return Arrays.asList(cursor.getString(4), cursor.getString(12), cursor.getString(7), cursor.getString(8),
                    cursor.getString(11), cursor.getString(9));
        }
    }

    /**
     * For example, send("fetch", "fetch.package", "x") sends the action ending in
     * applications.fetch with the extra ending in applications.fetch.package set to x.
     */
    private void send(String action, String extra, String packageName) {
        ApplicationsReceiverTest.send(context, new Intent("com.seldelin.intent.action.applications." + action)
                .putExtra("com.seldelin.intent.extra.applications." + extra, packageName));
    }

    @Test
    public void fetchStoresTheStoreDetailsAndTheIcons() throws Exception {
        ApplicationsReceiverTest.prepare(context);
        File catalogue = File.createTempFile("catalogue", ".tsv");
        Files.write(catalogue.toPath(), List.of("org.example.chess\tGAME_BOARD\tBoard\thttp://127.0.0.1/chess.png",
                "org.example.notes\tTOOLS\tTools\thttp://127.0.0.1/notes.png"));
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // just below.
        store = PlayStoreStandIn.start(catalogue.getPath(), 0);
        // The URL ends in details?id=, so appending a package name gives the local server's page
        // for that package.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(ApplicationPlayStoreInfo.STORE_URL,
                "http://127.0.0.1:" + store.getAddress().getPort() + "/store/apps/details?id=").commit();
        for (String packageName : List.of("org.example.chess", "org.example.notes", "org.example.unknown")) {
            install(shadowOf(context.getPackageManager()), packageName, packageName + ".Main", packageName);
            ContentValues values = new ContentValues();
            values.put("PACKAGE_NAME", packageName);
            values.put("CLASS_NAME", packageName + ".Main");
            // Rows are inserted through the provider rather than by a load, so only these three
            // packages are in the table.
            context.getContentResolver().insert(ApplicationsContract.CONTENT_URI, values);
            send("fetch", "fetch.package", packageName);
        }

        // The date is left out of the comparison because its value varies; the "1", "1" are the
        // game and on-store flags.
        assertEquals(List.of("GAME_BOARD", "Board", "http://127.0.0.1/chess.png", "1", "1"), details("org.example.chess").subList(0, 5));
        assertEquals(List.of("TOOLS", "Tools", "http://127.0.0.1/notes.png", "0", "1"), details("org.example.notes").subList(0, 5));
        // The server answers 404 for this package, so nothing is stored from it and both flags
        // stay 0.
        assertEquals(Arrays.asList(null, null, null, "0", "0"), details("org.example.unknown").subList(0, 5));
        Application chess, notes;
        try (Cursor one = row("org.example.chess"); Cursor other = row("org.example.notes"); Cursor third = row("org.example.unknown")) {
            chess = Application.fromCursor(one);
            notes = Application.fromCursor(other);
            // Even without a store page, this package gets a non-empty image file.
            assertTrue(Application.fromCursor(third).getImageFile().length() > 0);
        }
        assertTrue(chess.getImageFile().length() > 0 && notes.getImageFile().length() > 0);
        assertEquals("Board (Games)", chess.getDisplayCategory());

        // Deleting the icon and then sending the local image fetch must write the file again.
        notes.getImageFile().delete();
        send("fetch.local.image", "fetch.local.image.package", "org.example.notes");
        assertTrue(notes.getImageFile().length() > 0);

        // With the server down, fetch reports EXCEPTION, and a later fetch broadcast must then
        // keep every detail the first fetch stored, date included.
        store.stop(0);
        assertEquals(ApplicationPlayStoreInfo.Error.EXCEPTION, ApplicationPlayStoreInfo.fetch("org.example.notes").error);
        List<String> before = details("org.example.notes");
        send("fetch", "fetch.package", "org.example.notes");
        assertEquals(before, details("org.example.notes"));
    }
}
