/*
 * Stored cache record: app version, key, JSON payload, save time in milliseconds.
 */
package com.ralsavo.component.cache

data class CacheEntry(
    val versionCode: Int,
    val key: String,
    val data: String,
    val time: Long,
)
