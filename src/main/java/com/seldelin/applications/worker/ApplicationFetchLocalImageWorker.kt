/*
 * Saves the icon file again for every stored row of one package and notifies observers after each
 * save. enqueueLocalImageFetch skips packages in SeldelinBaseApps and schedules one unique job per
 * package with REPLACE, so a newer request cancels a pending or running job for the same package.
 * doWork reads PACKAGE_NAME, queries the matching rows and calls saveIconToFile on each one.
 */
package com.seldelin.applications.worker

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.seldelin.applications.db.ApplicationsOpenHelper
import com.seldelin.shared.BaseApplication
import com.seldelin.shared.SeldelinBaseApps
import com.seldelin.shared.applications.provider.model.Application
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import io.CursorCloser
import provider.ApplicationsContract

class ApplicationFetchLocalImageWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): Result {
        val packageName = inputData.getString("PACKAGE_NAME")
        var databaseHelper: ApplicationsOpenHelper? = null
        try {
            databaseHelper = ApplicationsOpenHelper(BaseApplication.instance)
            val applicationsDao: Dao<Application, Int> =
                databaseHelper.getDao(Application::class.java)

            val applicationsQuery: QueryBuilder<Application, Int> = applicationsDao.queryBuilder()
            applicationsQuery.where().eq("PACKAGE_NAME", packageName)

            val applications: List<Application> = applicationsQuery.query()
            // One notification is sent per row, so a package with three stored activities sends
            // three, and a package with no rows saves nothing and sends nothing.
            for (application in applications) {
                application.saveIconToFile()
                applicationContext.contentResolver.notifyChange(
                    ApplicationsContract.CONTENT_URI, null
                )
            }
        } catch (e: Exception) {
        } finally {
            CursorCloser.close(databaseHelper)
        }

        // Success is returned even when the query or an icon save throws, so the job is never
        // retried.
        return Result.success()
    }

    companion object {
        @JvmStatic
        fun enqueueLocalImageFetch(context: Context, packageName: String) {
            // filter the baseline apps
            if (SeldelinBaseApps.contains(packageName)) {
                return
            }

            val inputData = LinkedHashMap<String, Any?>()
            inputData["PACKAGE_NAME"] = packageName

            val workRequest = OneTimeWorkRequestBuilder<ApplicationFetchLocalImageWorker>()
                .setInputData(Data.Builder().putAll(inputData).build()).build()
            // With REPLACE, two quick requests for "a.b" leave only the second job under
            // "FETCH_LOCAL_IMAGE-a.b".
            WorkManager.getInstance(context).beginUniqueWork(
                "FETCH_LOCAL_IMAGE-" + packageName, ExistingWorkPolicy.REPLACE,
                workRequest
            ).enqueue()
        }
    }
}
