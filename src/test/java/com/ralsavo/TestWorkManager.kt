package com.ralsavo

import androidx.work.Configuration
import androidx.work.WorkManager
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/** No manifest merger runs, so WorkManager's own initializer is not declared: tests start it by hand (once a process). */
internal object TestWorkManager {
    fun initialize() {
        runCatching {
            WorkManager.initialize(
                RuntimeEnvironment.getApplication(), Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor())
                    .setTaskExecutor(Executors.newSingleThreadExecutor()).build()
            )
        }
    }
}
