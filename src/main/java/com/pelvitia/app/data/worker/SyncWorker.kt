/*
 * Runs the application's healthRepository.syncAllUnsyncedLogs in the background. WorkManager
 * schedules it hourly and only while a network connection is available.
 */
package com.pelvitia.app.data.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.pelvitia.app.PelviTiaApplication
import java.util.concurrent.TimeUnit

/**
 * Background push of every unsynced glucose reading, medication status and checklist.
 */
class SyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * Reports success once the sync returns, so no retry is requested. An exception thrown from
     * syncAllUnsyncedLogs is not caught here.
     */
    override suspend fun doWork(): Result {
        (applicationContext as PelviTiaApplication).healthRepository.syncAllUnsyncedLogs()
        return Result.success()
    }

    companion object {
        /**
         * Unique name under which the periodic request is registered.
         */
        private const val WORK_NAME = "sasak_care_sync"

        fun schedulePeriodicSync(context: Context) {
            val request = PeriodicWorkRequestBuilder<SyncWorker>(1, TimeUnit.HOURS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
