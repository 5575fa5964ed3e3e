/*
 * Registers this object with the parser under its key as an (Intent) -> Unit handler when the
 * owner is created, and unregisters that key when the owner is destroyed. Subclasses supply
 * invoke.
 */
package com.ralsavo.home

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

abstract class IntentParserLifecycleObserver(
    private val parser: IntentParser,
    private val key: String
) : LifecycleObserver, (Intent) -> Unit {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate(owner: LifecycleOwner) {
        parser.register(key, this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy(owner: LifecycleOwner) {
        parser.unregister(key)
    }

}
