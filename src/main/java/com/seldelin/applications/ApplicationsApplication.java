package com.seldelin.applications;

import android.content.ComponentCallbacks2;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.seldelin.shared.BaseApplication;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import app.crash.TaskRunner;

import com.facebook.common.internal.Preconditions;

import app.crash.StackTraceFormatter;

import appmodule.RegisterReceiverTask;

/**
 * Keeps the applications database state in the default shared preferences, and empties the image
 * memory caches when the system asks the app to trim memory.
 */
public class ApplicationsApplication extends BaseApplication {
  private static final String APPLICATIONS_DB_STATE = "APPLICATIONS_DB_STATE";
  /**
   * Default state when nothing is stored yet. It evaluates to "APPLICATIONS_DB_STATE_EMPTY", the
   * same literal that ApplicationsOpenHelper writes.
   */
  private static final String APPLICATIONS_DB_STATE_EMPTY =
      ApplicationsApplication.APPLICATIONS_DB_STATE + "_EMPTY";

  /**
   * Gets the state of the applications database.
   *
   * @return the state of the applications database
   */
  public static synchronized String getDbState() {
    final SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance);
    String state =
        prefs.getString(
            ApplicationsApplication.APPLICATIONS_DB_STATE,
            ApplicationsApplication.APPLICATIONS_DB_STATE_EMPTY);
    // fix db if loading if for too long...
    if ("APPLICATIONS_DB_STATE_LOADING".equals(state)) {
      // Defaults to 0 when no change time was ever stored.
      long timeStamp =
          prefs.getLong(
              "APPLICATIONS_DB_STATE_CHANGE_TIME_STAMP", 0L);

      // A LOADING state whose last change counts as expired for a 20000 ms window is reset to
      // EMPTY, so an unfinished load does not block later loads.
      if (StackTraceFormatter.isExpired(
          timeStamp, 20000L)) {
        ApplicationsApplication.setDbState(
            ApplicationsApplication.APPLICATIONS_DB_STATE_EMPTY);

        // Return the reset value directly instead of reading the preferences again.
        state = ApplicationsApplication.APPLICATIONS_DB_STATE_EMPTY;
      }
    }
    return state;
  }

  /**
   * Sets the state of the applications database and records when it changed.
   *
   * @param state the state of the applications database
   */
  public static synchronized void setDbState(final String state) {
    // Every state write also stamps the change time, so the staleness check in getDbState measures
    // time since the last change. If the write fails, the previous state is kept.
    try {
      final SharedPreferences prefs =
          PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance);
      final SharedPreferences.Editor editor = prefs.edit();
      editor.putString(ApplicationsApplication.APPLICATIONS_DB_STATE, state);
      editor.putLong(
          "APPLICATIONS_DB_STATE_CHANGE_TIME_STAMP",
          System.currentTimeMillis());
      editor.apply();
    } catch (final Exception ignore) {
    }
  }

  @Override
  public final void onCreate() {
    super.onCreate();

    // The registerBroadcastReceiver task runs only on API 26 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      TaskRunner.submit(
          "registerBroadcastReceiver",
          new RegisterReceiverTask(this, 1), false);
    }
  }

  @Override
  public final void onTrimMemory(final int level) {
    super.onTrimMemory(level);

    // clear the image memory caches once the UI is hidden
    if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
      try {
        // If the factory is missing this throws, and the catch turns the trim into a no-op.
        Preconditions.checkNotNull(ImagePipelineFactory.getInstance(), "ImagePipelineFactory was not initialized!");
        final ImagePipeline imagePipeline =
            ImagePipelineFactory.getInstance().getImagePipeline();

        // Empties the bitmap and the encoded memory caches.
        imagePipeline.clearMemoryCaches();
      } catch (final Exception ignore) {
      }
    }
  }
}
