/*
 * Lets one instance stay installed as a handler while setDelegate changes, or with null switches
 * off, whatever code actually receives each exception.
 */
package sg.bigo.apm.core

/**
 * 把未捕获异常转发给可替换的 delegate；delegate 为空时忽略。
 */
class DelegatingUncaughtHandler(
    private var delegate: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    fun setDelegate(handler: Thread.UncaughtExceptionHandler?) {
        delegate = handler
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        delegate?.uncaughtException(t, e)
    }
}
