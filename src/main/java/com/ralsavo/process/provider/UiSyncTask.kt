/*
 * Runnable that sends the given values with ContentResolver.update to EnvironmentUri.CONTENT_URI
 * and ignores the returned row count.
 */
package com.ralsavo.process.provider

import android.content.ContentResolver
import android.content.ContentValues
import com.ralsavo.util.SLog

internal class UiSyncTask(private val values: ContentValues, private val resolver: ContentResolver) : Runnable {
    override fun run() {
        SLog.info("ProviderSync", "syncUIToService $values")
        resolver.update(EnvironmentUri.CONTENT_URI, values, null, null)
    }
}
