/*
 * Read-only delegate that creates its PrefProperty on the first read and returns its nullable
 * value.
 */
package com.ralsavo.component.storage.sp

import kotlin.reflect.KProperty

class PrefDelegateDev<T : Any>(val initializer: () -> BasePrefs.PrefProperty<T>) {
    private val prefs by lazy { initializer() }

    operator fun getValue(appPrefs: Any, property: KProperty<*>): T? = prefs.value
}
