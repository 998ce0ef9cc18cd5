/*
 * Exercises NewsSyncWorker in two ways. First, the test driver releases the periodic unique work
 * already enqueued under WORK_NAME, and the news cache must then fill. Second, the worker's
 * doWork() is called directly while the news path answers 503, and it must return retry.
 */
package com.galbetra.mobile.work

import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.galbetra.mobile.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NewsSyncWorkerTest : AppTest() {
    private fun cachedNews() = runBlocking { app.repository.getCachedNews() }

    @Test
    fun scheduledSyncFillsNewsCache() {
        assertTrue(cachedNews().isEmpty())
        // single() fails the test unless exactly one work item exists under WORK_NAME, and the
        // test driver needs that item's id.
        val id = WorkManager.getInstance(app).getWorkInfosForUniqueWork(NewsSyncWorker.WORK_NAME).get().single().id
        WorkManagerTestInitHelper.getTestDriver(app)!!.run {
            setAllConstraintsMet(id)
            setPeriodDelayMet(id)
        }
        waitFor { cachedNews().isNotEmpty() }
    }

    @Test
    fun unreachableServerAnswersRetry() = answering("/news-api/news", 503) {
        val result = runBlocking { TestListenableWorkerBuilder<NewsSyncWorker>(app).build().doWork() }
        assertEquals(ListenableWorker.Result.retry(), result)
    }
}
