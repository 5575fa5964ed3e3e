/*
 * Observes this LiveData under the owner's lifecycle for one delivered value only, using
 * OneShotObserver.
 */
package com.ralsavo.util.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.oneShotObserver(owner: LifecycleOwner, observer: Observer<T>) {
    observe(owner, OneShotObserver(this, observer))
}
