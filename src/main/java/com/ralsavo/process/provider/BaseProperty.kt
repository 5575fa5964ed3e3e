/*
 * Property delegate base: getter runs once at construction to seed a cached value, which reads
 * return and writes replace.
 */
package com.ralsavo.process.provider

import kotlin.reflect.KProperty

abstract class BaseProperty<T>(
    internal val key: String,
    val getter: () -> T
) {
    protected var value = getter()

    open operator fun getValue(thisRef: Any, property: KProperty<*>): T = value

    open operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        this.value = value
    }

}
