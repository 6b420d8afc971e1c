/*
 * Robolectric tests of the application object. They cover its onCreate start-up (Fresco image
 * pipeline, shared folder clean-up, package receiver), the loading state that expires after twenty
 * seconds, and the crash handler that logs a crash, passes it on and reports it at the next start.
 * They also cover the filter that keeps system noise out of reports and the trimming of the bitmap
 * cache. Robolectric has already run onCreate once before each test, so tests that call it again
 * check what a second start does with state left behind.
 */
package com.seldelin.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.DeadObjectException;
import android.preference.PreferenceManager;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.seldelin.applications.receiver.ApplicationsReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.crash.CrashReporter;
import app.crash.TaskRunner;
import logging.ErrorLog;
import preferences.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsApplicationTest {
    private final ApplicationsApplication app = (ApplicationsApplication) RuntimeEnvironment.getApplication();

    /**
     * Polls up to 200 times at 10 ms intervals, about two seconds, then asserts once more so a
     * timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void startSetsUpFrescoClearsTheSharedFolderAndRegistersTheReceiver() throws Exception {
        assertTrue(ImagePipelineFactory.hasBeenInitialized());

        File shared = new File(app.getFilesDir(), "shared");
        shared.mkdirs();
        File leftOver = new File(shared, "left-over.txt");
        Files.write(leftOver.toPath(), new byte[] {1});
        app.onCreate();
        // Blocks until an empty task submitted to TaskRunner.executor has run, so the clean-up
        // that onCreate queued there earlier has had its turn.
        TaskRunner.executor.submit(() -> { }).get();
        assertFalse(leftOver.exists());

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED).setData(android.net.Uri.parse("package:com.example.new"));
        // Registration may finish off the main thread, hence the polling; IntentFilter.match
        // returns a positive value only when the added-package intent matches.
        waitFor(() -> {
            for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
                if (wrapper.broadcastReceiver instanceof ApplicationsReceiver
                        && wrapper.intentFilter.match(app.getContentResolver(), added, false, "") > 0) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void loadingStateExpiresAfterTwentySeconds() {
        assertEquals("APPLICATIONS_DB_STATE_EMPTY", ApplicationsApplication.getDbState());
        ApplicationsApplication.setDbState("APPLICATIONS_DB_STATE_LOADING");
        assertEquals("APPLICATIONS_DB_STATE_LOADING", ApplicationsApplication.getDbState());

        // A timestamp 20001 ms old is one millisecond past the twenty-second window, so the stored
        // loading state no longer holds and EMPTY is read back.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("APPLICATIONS_DB_STATE_CHANGE_TIME_STAMP", System.currentTimeMillis() - 20001L).commit();
        assertEquals("APPLICATIONS_DB_STATE_EMPTY", ApplicationsApplication.getDbState());
    }

    @Test
    public void crashIsLoggedPassedOnAndReportedAtTheNextStart() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // Set before onCreate, so the app's handler takes this one as the previous handler and
        // passes crashes on to it, where the list records them.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.add(throwable));
        try {
            app.onCreate();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            crashing.join();

            assertEquals("boom", passedOn.get(0).getMessage());
            assertTrue(new String(Files.readAllBytes(ErrorLog.getFile().toPath())).contains("boom"));
            // State 1 marks an unreported crash; the next onCreate reports it, resets the state to
            // 0 and deletes the error log, possibly off the main thread, hence the polling below.
            assertEquals(1, AppPreferences.getCrashState());

            app.onCreate();
            waitFor(() -> AppPreferences.getCrashState() == 0);
            waitFor(() -> !ErrorLog.getFile().exists());
        } finally {
            // Put back so later tests in the same process see the handler they started with.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void systemNoiseIsNotReportable() {
        // Null, permission denials recognised by message prefix, and a DeadObjectException cause
        // count as noise; a SecurityException with any other message is still reportable.
        assertFalse(CrashReporter.isReportable(null));
        assertFalse(CrashReporter.isReportable(new SecurityException("Permission Denial: x")));
        assertFalse(CrashReporter.isReportable(new RuntimeException(new DeadObjectException())));
        assertTrue(CrashReporter.isReportable(new SecurityException("other")));
    }

    @Test
    public void trimMemoryEmptiesTheBitmapMemoryCacheOnceTheUiIsHidden() {
        ImagePipeline pipeline = ImagePipelineFactory.getInstance().getImagePipeline();
        SimpleCacheKey key = new SimpleCacheKey("icon");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Closing the reference the cache hands back drops the test's hold on the entry, leaving
        // it cached but free to be evicted.
        CloseableReference.closeSafely(pipeline.getBitmapMemoryCache().cache(key, CloseableReference.of(
                CloseableStaticBitmap.of(bitmap, value -> { }, ImmutableQualityInfo.FULL_QUALITY, 0))));

        // Level 15 lies below the UI-hidden level and leaves the cache alone; at 20, the UI-hidden
        // level, the cache is emptied.
        app.onTrimMemory(15);
        assertTrue(pipeline.getBitmapMemoryCache().contains(key));
        app.onTrimMemory(20);
        assertFalse(pipeline.getBitmapMemoryCache().contains(key));
    }
}
