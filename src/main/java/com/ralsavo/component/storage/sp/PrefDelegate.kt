/*
 * Property delegate that creates its PrefItem on the first get or set, then passes each read and
 * write to that item's value.
 */
package com.ralsavo.component.storage.sp

import kotlin.reflect.KProperty

class PrefDelegate<T : Any>(val initializer: () -> BasePrefs.PrefItem<T>) {
    private val prefs by lazy { initializer() }

    operator fun getValue(appPrefs: Any, property: KProperty<*>): T = prefs.value

    operator fun setValue(appPrefs: Any, property: KProperty<*>, any: T) {
        prefs.value = any
    }
}
