/*
 * Turns each broadcast into input data for ApplicationDBUpdaterWorker and queues it under a single
 * unique work name with APPEND. As a result, successive events run one after another in the order
 * they arrive. The action, the two fetch extras, the package from the intent's data URI and the
 * replacing flag are copied into the data. Broadcasts without an action schedule nothing, and
 * neither do package events whose data names a package in SeldelinBaseApps.
 */
package com.seldelin.applications.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.seldelin.applications.worker.ApplicationDBUpdaterWorker
import com.seldelin.shared.SeldelinBaseApps

class ApplicationsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        intent ?: return
        val action = intent.action ?: return

        val inputData = LinkedHashMap<String, Any?>()
        inputData["ACTION"] = action
        inputData["com.seldelin.intent.extra.applications.fetch.package"] =
            intent.getStringExtra("com.seldelin.intent.extra.applications.fetch.package")
        inputData["com.seldelin.intent.extra.applications.fetch.local.image.package"] =
            intent.getStringExtra("com.seldelin.intent.extra.applications.fetch.local.image.package")
        if (null != intent.data) {
            // Events about packages in SeldelinBaseApps are dropped here, so no work is
            // scheduled for them.
            if (SeldelinBaseApps.contains(intent.data!!.encodedSchemeSpecificPart)) {
                return
            }
            // For a package: URI, the encoded scheme-specific part is the bare package name, for
            // example "a.b" from "package:a.b".
            inputData["DATA"] = intent.data!!.encodedSchemeSpecificPart
        }
        // Defaults to false when the extra is missing, so the worker treats such add and remove
        // events as non-update events.
        inputData[Intent.EXTRA_REPLACING] = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)

        val workRequest = OneTimeWorkRequestBuilder<ApplicationDBUpdaterWorker>()
            .setInputData(Data.Builder().putAll(inputData).build()).build()
        WorkManager.getInstance(context).beginUniqueWork(
            "APPLICATION_DB_UPDATER_WORKER_WORK_NAME", ExistingWorkPolicy.APPEND,
            workRequest
        ).enqueue()
    }
}
