/*
 * LiveData observer that, for each true value, launches prefetchClientIp in a new coroutine on the
 * background dispatcher; false and null do nothing.
 */
package com.ralsavo.unit.init

import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sg.bigo.kt.coroutine.AppDispatchers

internal object NetworkAvailableObserver : Observer<Boolean> {
    override fun onChanged(isNetworkAvailable: Boolean?) {
        if (isNetworkAvailable == true) {
            CoroutineScope(AppDispatchers.background()).launch {
                prefetchClientIp()
            }
        }
    }
}
