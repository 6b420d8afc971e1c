/*
 * Keeps the stored application rows in step with the launcher apps found on the device.
 * enqueueLoadAllApps marks the shared database state as loading and queues one unique run of this
 * worker. doWork reads the launcher apps and every stored row, then matches them by package and
 * class name. Unmatched launcher apps are inserted through ApplicationDBUpdaterWorker. Matched
 * rows get the device title and a details fetch, and stored rows left unmatched are deleted. It
 * then notifies observers of the contract URI and sets the state to loaded, or to empty if the
 * load fails.
 */
package com.seldelin.applications.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker.Result;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.AndroidUtils;
import io.CursorCloser;

import com.seldelin.applications.ApplicationsApplication;
import com.seldelin.applications.db.ApplicationsOpenHelper;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.applications.provider.model.Application;
import com.j256.ormlite.dao.Dao;

import provider.ApplicationsContract;

import java.util.Collections;
import java.util.List;

public class ApplicationLoadAllAppsWorker extends Worker {
    /**
     * Unique work name; together with ExistingWorkPolicy.KEEP, a request made while a run with
     * this name is still pending or running is dropped instead of queued.
     */
    private static final String APPLICATION_LOAD_ALL_APPS_WORKER_NAME = "APPLICATION_LOAD_ALL_APPS_WORKER_NAME";

    public ApplicationLoadAllAppsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueueLoadAllApps(Context context) {
        // The state is set before queuing, so it reads loading even when KEEP drops this request
        // in favor of a run already in flight.
        ApplicationsApplication.setDbState("APPLICATIONS_DB_STATE_LOADING");
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ApplicationLoadAllAppsWorker.class).build();
        WorkManager.getInstance(context).beginUniqueWork(APPLICATION_LOAD_ALL_APPS_WORKER_NAME, ExistingWorkPolicy.KEEP, request).enqueue();
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        ApplicationsOpenHelper databaseHelper = null;
        try {
            // The helper is created per run and released in the finally block, so each run opens
            // and closes its own connection.
            databaseHelper = new ApplicationsOpenHelper(BaseApplication.instance);
            Dao<Application, Object> dao = databaseHelper.getDao(Application.class);

            //get launcher apps on disk
            List<Application> launcherApps = AndroidUtils.getLauncherApps();
            // This list doubles as the set of rows still unmatched; matched rows are removed
            // below, and whatever is left at the end is deleted.
            List<Application> databaseApps = dao.queryForAll();

            //insert unknown apps, update known ones
            for (Application launcherApp : launcherApps) {
                // A stopped run returns early without notifying or changing the state, so the
                // state set by enqueueLoadAllApps stays as it was.
                if (isStopped()) {
                    return Result.success();
                }
                try {
                    Application databaseApp = null;
                    // Linear search per launcher app, so matching costs launcher count times
                    // stored count comparisons; both package and class must be equal.
                    for (Application storedApp : databaseApps) {
                        if (launcherApp.getPackageName().equals(storedApp.getPackageName()) &&
                            launcherApp.getClassName().equals(storedApp.getClassName())) {
                            databaseApp = storedApp;
                            break;
                        }
                    }

                    // Because matched rows are removed from databaseApps, a second launcher entry
                    // with the same package and class finds no row here and is sent to insert.
                    if (databaseApp == null) {
                        ApplicationDBUpdaterWorker.insertApplications(context, Collections.singletonList(launcherApp), false);
                    }
                    else {
                        //remove from list
                        databaseApps.remove(databaseApp);
                        //then update
                        databaseApp.setTitleOnDevice(launcherApp.getTitleOnDevice());
                        //update db
                        dao.update(databaseApp);
                        //enqueue details fetch
                        ApplicationFetchAppDetailsWorker.enqueueDetailsFetch(context, databaseApp);
                    }
                }
                catch (Exception ignored) {
                    // a failure on one app does not stop the others
                }
            }
            //remaining apps have to be deleted because they were not found on disk
            if (!databaseApps.isEmpty()) {
                // Every row still in the list had no launcher counterpart in this pass.
                for (Application databaseApp : databaseApps) {
                    dao.delete(databaseApp);
                }
            }
            // Observers of the contract URI are told only after inserts, updates and deletes have
            // all been issued.
            context.getContentResolver().notifyChange(ApplicationsContract.CONTENT_URI, null);
            ApplicationsApplication.setDbState("APPLICATIONS_DB_STATE_LOADED");
        }
        catch (Exception ignored) {
            // Any failure outside the per-app block, such as opening the DAO or a delete, lands
            // here and marks the database empty.
            ApplicationsApplication.setDbState("APPLICATIONS_DB_STATE_EMPTY");
        }

        finally {
            // Always close the database connection so that it can be reopened again later.
            CursorCloser.close(databaseHelper);
        }

        // The worker reports success on every path, so WorkManager never retries it; failure is
        // visible only through the database state.
        return Result.success();
    }
}
