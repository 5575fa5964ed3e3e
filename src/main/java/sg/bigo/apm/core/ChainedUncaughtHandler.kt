/*
 * Chains a primary uncaught-exception handler with the previous default so that a failure inside
 * the primary still passes the original throwable on to the fallback.
 */
package sg.bigo.apm.core

import sg.bigo.log.LogFacade

/**
 * 包装 primary handler，isolate primary 抛出的异常。
 *
 * primary 抛出异常时记录日志，然后仍把原始异常交给 fallback 处理。
 */
internal class ChainedUncaughtHandler(
    private val primary: Thread.UncaughtExceptionHandler,
    private val fallback: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, t: Throwable) {
        try {
            primary.uncaughtException(thread, t)
        } catch (handlerE: Throwable) {
            try {
                LogFacade.error("ExceptionUtils", "crash on handling uncaught exception: " + handlerE.message)
            } finally {
                fallback?.uncaughtException(thread, t)
            }
            // The early return keeps the fallback from running a second time below; the finally
            // runs it even if logging itself throws.
            return
        }
        fallback?.uncaughtException(thread, t)
    }
}
