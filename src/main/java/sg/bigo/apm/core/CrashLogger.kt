package sg.bigo.apm.core

/**
 * The APM's default uncaught handler: hands the crash to every handler added through
 * [AppUtils.addUncaughtHandler].
 */
internal class CrashLogger : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        AppUtils.uncaughtHandlers.forEach {
            it.uncaughtException(thread, throwable)
        }
    }
}
