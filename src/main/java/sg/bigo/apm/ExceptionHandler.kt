package sg.bigo.apm

/**
 * Registered by APM.installMonitors; records every uncaught throwable into that APM's ErrorState.
 */
internal class ExceptionHandler(private val apm: APM) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // record the crash in the shared error state.
        apm.getErrorState().setThrowable(throwable)
        apm.plugins.forEach {
        }
    }
}
