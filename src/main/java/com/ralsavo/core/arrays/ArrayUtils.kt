/*
 * Reads an array slot, returning the given default for any negative or too-large index.
 */
package com.ralsavo.core.arrays

public inline fun <T> Array<T>.safeGet(index: Int, default: T): T =
    if (index < 0 || size <= index) default else this[index]
