package com.galbetra.mobile.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.galbetra.mobile.GalbeTraApp
import java.util.concurrent.TimeUnit

/**
 * Refreshes the news cache in the background; a failed refresh is retried with WorkManager's backoff.
 */
class NewsSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val repository = (applicationContext as GalbeTraApp).repository
        return if (runCatching { repository.refreshNews() }.isSuccess) Result.success() else Result.retry()
    }

    companion object {
        const val WORK_NAME = "news_sync"

        /**
         * KEEP leaves work already enqueued in place, so every app start keeps one periodic sync.
         */
        fun schedule(context: Context) {
            val request = PeriodicWorkRequestBuilder<NewsSyncWorker>(6, TimeUnit.HOURS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
