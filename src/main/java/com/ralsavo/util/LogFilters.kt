/*
 * Holds the message predicates SLog.error consults, plus pass-through helpers that log a value's
 * toString and return the value unchanged for use inside expressions.
 */
package com.ralsavo.util

object LogFilters {
    /**
     * 不需要上报的特殊事件
     */
    private val messageIgnoreReport1: (String) -> Boolean = {
        false
    }
    private val messageIgnoreReport2: (String) -> Boolean = {

        false
    }

    /**
     * SLog.error calls these in list order and stops at the first returning true; both shown
     * return false.
     */
    val filters = listOf(
        messageIgnoreReport1,
        messageIgnoreReport2,
    )

    @JvmStatic
    fun <T> debugAndReturn(value: T, tag: String): T {
        return value.also { SLog.debug(tag, it.toString()) }
    }

    @JvmStatic
    fun <T> printAndReturn(value: T, tag: String): T {
        return value.also { SLog.printDebug(tag, it.toString()) }
    }

    @JvmStatic
    fun <T> verboseAndReturn(value: T, tag: String): T {
        return value.also { SLog.info(tag, it.toString(), null) }
    }
}
