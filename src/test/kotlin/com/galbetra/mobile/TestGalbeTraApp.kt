package com.galbetra.mobile

import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper

/**
 * GalbeTraApp as Robolectric starts it (robolectric.properties): Robolectric runs no manifest provider
 * before Application.onCreate, so WorkManager is started here the way work-testing starts it.
 */
class TestGalbeTraApp : GalbeTraApp() {
    override fun onCreate() {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            this,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build(),
        )
        super.onCreate()
    }
}
