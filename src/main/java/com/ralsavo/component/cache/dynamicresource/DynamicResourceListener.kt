/*
 * Called once a startDownload batch finishes, whatever each item's outcome.
 */
package com.ralsavo.component.cache.dynamicresource

fun interface DynamicResourceListener {
    fun onComplete()
}
