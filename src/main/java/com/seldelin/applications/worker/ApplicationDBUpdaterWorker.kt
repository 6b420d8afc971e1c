/*
 * Keeps the local APPLICATIONS table in step with installed apps by branching on the action the
 * receiver copied in. Boot, locale and load actions may queue a full reload through
 * ApplicationLoadAllAppsWorker, and the two fetch actions queue per-application detail or
 * local-image work. Any other action is handled as a package event for the package name stored
 * under DATA. Each database branch opens its own ApplicationsOpenHelper and passes it to
 * CursorCloser.close in a finally block. Rows that are created, updated or refreshed are followed
 * by a queued ApplicationFetchAppDetailsWorker, and observers of ApplicationsContract.CONTENT_URI
 * are notified after inserts, deletions and refreshes.
 */
package com.seldelin.applications.worker

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.database.DatabaseUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.crash.CrashReporter
import app.util.AndroidUtils
import com.seldelin.applications.ApplicationsApplication
import com.seldelin.applications.db.ApplicationsOpenHelper
import com.seldelin.shared.BaseApplication
import com.seldelin.shared.applications.provider.model.Application
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import io.CursorCloser
import launch.ActivityLaunchUtils
import provider.ApplicationsContract
import java.sql.SQLException

class ApplicationDBUpdaterWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    /**
     * Every path returns Result.success(), including after an exception is caught and reported.
     * WorkManager therefore never retries this work, and requests appended behind it in the
     * receiver's unique chain still run.
     */
    override fun doWork(): Result {
        try {
            val action = inputData.getString("ACTION")

            if (Intent.ACTION_BOOT_COMPLETED == action) {
                // On boot, a reload is queued only when the stored state is anything other than
                // the loaded marker.
                if ("APPLICATIONS_DB_STATE_LOADED" != ApplicationsApplication.getDbState()) {
                    ApplicationLoadAllAppsWorker.enqueueLoadAllApps(applicationContext)
                }
            } else if (Intent.ACTION_LOCALE_CHANGED == action) {
                // Unlike boot, a locale change queues a full reload without checking the stored
                // state.
                ApplicationLoadAllAppsWorker.enqueueLoadAllApps(applicationContext)
            } else if ("com.seldelin.intent.action.applications.load" == action) {
                loadApplicationsIfNeeded()
            } else if ("com.seldelin.intent.action.applications.fetch" == action) {
                refreshPackage(inputData.getString("com.seldelin.intent.extra.applications.fetch.package"))
            } else if ("com.seldelin.intent.action.applications.fetch.local.image" == action) {
                // A missing package extra ends the work as a success with nothing queued.
                val packageName =
                    inputData.getString("com.seldelin.intent.extra.applications.fetch.local.image.package")
                        ?: return Result.success()
                ApplicationFetchLocalImageWorker.enqueueLocalImageFetch(
                    applicationContext,
                    packageName
                )
            } else {
                // All other actions, including the package broadcasts, need the package name taken
                // from the data URI; when it is missing, nothing is done.
                val packageName = inputData.getString("DATA") ?: return Result.success()
                handlePackageEvent(action, packageName)
            }
        } catch (e: Exception) {
            CrashReporter.getInstance().report("ApplicationsService:doWork", e)
        }
        return Result.success()
    }

    /**
     * Queues a details fetch for every stored row whose PACKAGE_NAME matches, then sends a single
     * notification. No rows are added here, so a package with no rows only produces the
     * notification.
     */
    fun refreshPackage(packageName: String?) {
        var databaseHelper: ApplicationsOpenHelper? = null
        try {
            databaseHelper = ApplicationsOpenHelper(BaseApplication.instance)
            val applicationsDao: Dao<Application, Int> = databaseHelper.getDao(Application::class.java)

            val applicationsQuery: QueryBuilder<Application, Int> = applicationsDao.queryBuilder()
            applicationsQuery.where().eq("PACKAGE_NAME", packageName)

            val applications: List<Application> = applicationsQuery.query()
            for (application in applications) {
                ApplicationFetchAppDetailsWorker.enqueueDetailsFetch(
                    applicationContext, application
                )
            }
            applicationContext.contentResolver.notifyChange(
                ApplicationsContract.CONTENT_URI, null
            )
        } catch (e: Exception) {
        } finally {
            CursorCloser.close(databaseHelper)
        }
    }

    /**
     * Decides whether a full reload is needed. Nothing happens while the state is LOADING. A
     * reload is queued when the state is not LOADED. When the state is LOADED, a reload is queued
     * only if the stored row count disagrees with the launcher app count.
     */
    fun loadApplicationsIfNeeded() {
        if ("APPLICATIONS_DB_STATE_LOADING" == ApplicationsApplication.getDbState()) {
            return
        }

        if ("APPLICATIONS_DB_STATE_LOADED" == ApplicationsApplication.getDbState()) {
            var databaseHelper: ApplicationsOpenHelper? = null
            try {
                databaseHelper = ApplicationsOpenHelper(BaseApplication.instance)

                val database = databaseHelper.getReadableDatabase()

                val count = DatabaseUtils.queryNumEntries(database, "APPLICATIONS", null, null)
                // The comparison is exact in both directions, so 40 rows against 42 launcher apps
                // queues a reload, and so does 45 against 42; only 42 against 42 does not.
                if (count != AndroidUtils.getLauncherApps().size.toLong()) {
                    ApplicationLoadAllAppsWorker.enqueueLoadAllApps(applicationContext)
                }
            } catch (e: Exception) {
                // If the count fails, the check ends without queuing a reload; the finally block
                // still closes the helper.
                return
            } finally {
                CursorCloser.close(databaseHelper)
            }
        } else {
            ApplicationLoadAllAppsWorker.enqueueLoadAllApps(applicationContext)
        }
    }

    fun handlePackageEvent(action: String?, packageName: String) {
        // Each event type accepts both the platform action and the app's own com.seldelin action
        // name, so either broadcast reaches the same branch.
        if (Intent.ACTION_PACKAGE_ADDED == action ||
            "com.seldelin.intent.action.PACKAGE_ADDED" == action
        ) {
            // application installed for the first time (not an update)
            if (!inputData.getBoolean(Intent.EXTRA_REPLACING, false)) {
                // An add that carries EXTRA_REPLACING true does nothing here; the same update also
                // arrives as a REPLACED event, which the next branch handles.
                insertApplications(
                    applicationContext, AndroidUtils.getLauncherAppsForPackage(packageName), true
                )
            }
        } else if (Intent.ACTION_PACKAGE_CHANGED == action ||
            "com.seldelin.intent.action.PACKAGE_CHANGED" == action ||
            Intent.ACTION_PACKAGE_REPLACED == action ||
            "com.seldelin.intent.action.PACKAGE_REPLACED" == action
        ) {
            var databaseHelper: ApplicationsOpenHelper? = null
            try {
                databaseHelper = ApplicationsOpenHelper(BaseApplication.instance)
                val applicationsDao: Dao<Application, Int> =
                    databaseHelper.getDao(Application::class.java)
                val applicationsQuery: QueryBuilder<Application, Int> =
                    applicationsDao.queryBuilder()
                applicationsQuery.where().eq("PACKAGE_NAME", packageName)
                val applications: List<Application>? = applicationsQuery.query()
                // A package with no stored rows is handled like a fresh install, and its launcher
                // entries are inserted in the else branch.
                if (applications != null && !applications.isEmpty()) {
                    for (application in applications) {
                        val info: PackageInfo? =
                            ActivityLaunchUtils.getPackageInfo(
                                application.packageName
                            )
                        // A row is kept only when package info is found and its application is
                        // enabled; a null info or a disabled app deletes the row. Each deletion
                        // sends its own notification. Updated rows are not notified here; the
                        // queued details fetch notifies when it writes the row.
                        val activityEnabled = info?.applicationInfo?.enabled == true
                        if (activityEnabled) {
                            applicationsDao.update(application)

                            ApplicationFetchAppDetailsWorker.enqueueDetailsFetch(
                                applicationContext, application
                            )
                        } else {
                            applicationsDao.delete(application)
                            applicationContext.contentResolver.notifyChange(
                                ApplicationsContract.CONTENT_URI,
                                null
                            )
                        }
                    }
                } else {
                    insertApplications(
                        applicationContext,
                        AndroidUtils.getLauncherAppsForPackage(packageName),
                        true
                    )
                }
            } catch (e: Exception) {
                CrashReporter.getInstance().report("ApplicationsService:packageChanged", e)
            } finally {
                CursorCloser.close(databaseHelper)
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED == action ||
            "com.seldelin.intent.action.PACKAGE_REMOVED" == action ||
            Intent.ACTION_PACKAGE_FULLY_REMOVED == action ||
            "com.seldelin.intent.action.PACKAGE_FULLY_REMOVED" == action
        ) {
            // application uninstalled (not an update)
            if (!inputData.getBoolean(Intent.EXTRA_REPLACING, false)) {
                // Every row for the package is deleted, and one notification is sent even when no
                // rows matched.
                var databaseHelper: ApplicationsOpenHelper? = null
                try {
                    databaseHelper = ApplicationsOpenHelper(BaseApplication.instance)
                    val applicationsDao: Dao<Application, Int> =
                        databaseHelper.getDao(Application::class.java)
                    val applicationsQuery: QueryBuilder<Application, Int> =
                        applicationsDao.queryBuilder()
                    applicationsQuery.where().eq("PACKAGE_NAME", packageName)
                    val applications: List<Application> = applicationsQuery.query()
                    for (application in applications) {
                        applicationsDao.delete(application)
                    }
                    applicationContext.contentResolver.notifyChange(
                        ApplicationsContract.CONTENT_URI,
                        null
                    )
                } catch (e: Exception) {
                    CrashReporter.getInstance().report("ApplicationsService:packageRemoved", e)
                } finally {
                    CursorCloser.close(databaseHelper)
                }
            }
        }
    }

    companion object {
        /**
         * Returns before opening the database when the list is null or empty. Each row is created
         * on its own, and a create that reports one affected row queues a details fetch. Observers
         * are notified only when doNotify is true.
         */
        @JvmStatic
        fun insertApplications(context: Context, apps: List<Application>?, doNotify: Boolean) {
            if (null == apps || 0 == apps.size) {
                return
            }
            var databaseHelper: ApplicationsOpenHelper? = null
            try {
                databaseHelper = ApplicationsOpenHelper(BaseApplication.instance)
                val applicationsDao: Dao<Application, Int> =
                    databaseHelper.getDao(Application::class.java)
                for (application in apps) {
                    try {
                        if (1 == applicationsDao.create(application)) {
                            ApplicationFetchAppDetailsWorker.enqueueDetailsFetch(
                                context, application
                            )
                        }
                    } catch (sqlException: SQLException) {
                        // A SQLException on one row is caught inside the loop, so the remaining
                        // rows are still created and a details fetch is still queued for this row.
                        ApplicationFetchAppDetailsWorker.enqueueDetailsFetch(context, application)
                    }
                }
                if (doNotify) {
                    context.contentResolver.notifyChange(
                        ApplicationsContract.CONTENT_URI,
                        null
                    )
                }
            } catch (e: Exception) {
                // Any other failure, such as the DAO lookup throwing, is reported and ends the
                // insert, which skips the remaining rows and the notification.
                CrashReporter.getInstance().reportDetailed(
                    e, "ApplicationsService:applicationsAdded",
                    "error while adding application :/", true
                )
            } finally {
                CursorCloser.close(databaseHelper)
            }
        }
    }
}
