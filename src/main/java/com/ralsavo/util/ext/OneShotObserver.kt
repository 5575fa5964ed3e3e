/*
 * Wraps an Observer so that it passes on one value from the LiveData and then removes itself from
 * that source.
 */
package com.ralsavo.util.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class OneShotObserver<T>(private val source: LiveData<T>, private val delegate: Observer<T>) : Observer<T> {
    override fun onChanged(o: T) {
        delegate.onChanged(o)
        source.removeObserver(this)
    }
}
