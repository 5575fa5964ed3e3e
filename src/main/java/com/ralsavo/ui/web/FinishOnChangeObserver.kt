/*
 * Closes the WebActivity on any observed change, whatever the value.
 */
package com.ralsavo.ui.web

import androidx.lifecycle.Observer

internal class FinishOnChangeObserver<T>(private val activity: WebActivity) : Observer<T> {
    override fun onChanged(value: T) {
        activity.finish()
    }
}
