/*
 * Hands out increasing upload ids as decimal strings, starting one past the current epoch
 * milliseconds. AtomicLong keeps concurrent calls distinct.
 */
package com.ralsavo.component.uploader.api

import java.util.concurrent.atomic.AtomicLong

object UploadIdGenerator {
    private val idCounter = AtomicLong(Math.abs(System.currentTimeMillis()))

    fun nextId(): String {
        return idCounter.incrementAndGet().toString()
    }

}
