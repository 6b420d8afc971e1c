/*
 * Runs a WorkManager job that writes an application's icon file and Play Store data into its
 * stored row. enqueueDetailsFetch schedules one unique job per package and class name with KEEP.
 * doWork looks the application up through ApplicationImageCache and saves its icon. For apps
 * marked as on the Play Store, it also fetches ApplicationPlayStoreInfo and hands it to
 * updateApplicationDetails. That method sets the store, category and game fields, stamps
 * detailsDate, updates the row, and notifies observers only when exactly one row changed.
 */
package com.seldelin.applications.worker

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.crash.CrashReporter
import com.seldelin.applications.db.ApplicationsOpenHelper
import com.seldelin.shared.BaseApplication
import com.seldelin.shared.SeldelinBaseApps
import com.seldelin.shared.applications.provider.model.Application
import com.seldelin.shared.applications.provider.model.ApplicationPlayStoreInfo
import com.seldelin.shared.applications.provider.model.ApplicationPlayStoreInfo.Error
import com.j256.ormlite.dao.Dao
import games.GameCategories
import images.ApplicationImageCache
import provider.ApplicationsContract
import java.util.Date

/**
 * Fetches the icon and the Play Store details of an application in background.
 */
class ApplicationFetchAppDetailsWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): Result {
        val packageName = inputData.getString("PACKAGE_NAME")
        val className = inputData.getString("CLASS_NAME")
        try {
            // Each isStopped check ends a cancelled run as a success, so later steps do not write
            // to the row.
            if (isStopped) {
                return Result.success()
            }
            try {
                // Pauses 250 ms before starting; an interruption is ignored and the work
                // continues.
                Thread.sleep(250)
            } catch (e: InterruptedException) {
            }

            // MAIN BEHAVIOR BEGIN
            val application =
                ApplicationImageCache.getApplication(packageName, className) ?: return Result.success()

            application.saveIconToFile()

            if (isStopped) {
                return Result.success()
            }

            // Apps not marked as on the Play Store skip the network fetch, so only their icon is
            // saved.
            if (application.isOnPlayStore) {
                try {
                    Thread.sleep(250)
                } catch (e: InterruptedException) {
                }

                if (isStopped) {
                    return Result.success()
                }

                val details = ApplicationPlayStoreInfo.fetch(packageName)
                updateApplicationDetails(application, details)
            }
            // MAIN BEHAVIOR END

        } catch (e: Exception) {
        }

        // Success is returned even after a caught exception, so WorkManager never retries this
        // job.
        return Result.success()
    }

    companion object {
        @JvmStatic
        fun enqueueDetailsFetch(context: Context, application: Application) {
            // filter the baseline apps
            if (SeldelinBaseApps.contains(application.packageName)) {
                return
            }

            val inputData = LinkedHashMap<String, Any?>()
            // The unique name joins the package and class names: package "a.b" with class
            // "a.b.Main" gives "FETCH_APP_DETAILS-a.b_a.b.Main", and a null class gives
            // "FETCH_APP_DETAILS-a.b". With KEEP, a job already pending or running under that name
            // turns this request into a no-op.
            val name = application.packageName +
                    if (application.className != null) "_" + application.className else ""
            inputData["PACKAGE_NAME"] = application.packageName
            inputData["CLASS_NAME"] = application.className

            val workRequest = OneTimeWorkRequestBuilder<ApplicationFetchAppDetailsWorker>()
                .setInputData(Data.Builder().putAll(inputData).build()).build()
            WorkManager.getInstance(context).beginUniqueWork(
                "FETCH_APP_DETAILS-" + name, ExistingWorkPolicy.KEEP,
                workRequest
            ).enqueue()
        }

        @JvmStatic
        fun updateApplicationDetails(application: Application, details: ApplicationPlayStoreInfo) {
            var databaseHelper: ApplicationsOpenHelper? = null
            try {
                databaseHelper = ApplicationsOpenHelper(BaseApplication.instance)
                val applicationsDao: Dao<Application, Int> =
                    databaseHelper.getDao(Application::class.java)

                when (details.error) {
                    // The game flag is changed only on the in-memory object. The return skips the
                    // detailsDate stamp and the database update, so the stored row keeps its
                    // previous values.
                    Error.EXCEPTION -> {
                        if (!details.isIgnorable()) {
                            CrashReporter.getInstance().reportDetailed(
                                details.exception,
                                "Exception occurred for '" + application.packageName + "'",
                                "updateApplication", true
                            )
                        }
                        application.isGame = GameCategories.isKnownGame(details.packageName as String)
                        return
                    }

                    // Marks the app as off-store and, unless it is already a game, checks it
                    // against the known-game list; the category fields keep their previous values.
                    Error.APP_NOT_FOUND -> {
                        application.isOnPlayStore = false
                        if (!application.isGame) {
                            application.isGame = GameCategories.isKnownGame(details.packageName as String)
                        }
                    }

                    else -> {
                        application.isOnPlayStore = true
                        application.categoryKey = details.categoryKey
                        application.categoryDescription = details.categoryDescription
                        application.imageUrl = details.imageUrl
                        if (!application.isGame) {
                            // A category key starting with "GAME_" marks a game, so "GAME_PUZZLE"
                            // counts and "TOOLS" does not. A flag that is already true is never
                            // cleared.
                            application.isGame =
                                details.categoryKey != null && details.categoryKey!!.startsWith("GAME_")
                        }
                    }
                }

                application.detailsDate = Date().time

                if (1 == applicationsDao.update(application)) {
                    BaseApplication.instance.contentResolver.notifyChange(
                        ApplicationsContract.CONTENT_URI, null
                    )
                }
            } catch (e: Exception) {
            } finally {
                // The ?. call covers a constructor failure that happens before the helper is
                // assigned.
                databaseHelper?.close()
            }
        }
    }
}
