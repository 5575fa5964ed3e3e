package com.ralsavo.component.flower

import androidx.lifecycle.Observer
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sg.bigo.kt.coroutine.AppDispatchers

// On login refreshes the flower record; on logout cancels that work and resets the record.
internal object FlowerLoginObserver : Observer<Boolean> {
    override fun onChanged(isLogin: Boolean) {
        if (isLogin) {
            // Stores the job so a later logout can cancel it.
            FlowerManager.job = CoroutineScope(AppDispatchers.dispatcher()).launch {
                (FlowerManager.ensureFlowerRecordUpdated())
            }
        } else {
            // With no job yet, as on a logout before any login, cancel is skipped, but the reset
            // still runs.
            FlowerManager.job?.cancel(CancellationException("current account logout."))
            FlowerManager.flowerRecord.reset()
        }
    }
}
