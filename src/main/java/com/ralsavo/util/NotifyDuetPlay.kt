/*
 * Immutable holder pairing a duet id with a total; equality compares both.
 */
package com.ralsavo.util

data class NotifyDuetPlay(
    val duetId: Long,
    val total: Long,
)
