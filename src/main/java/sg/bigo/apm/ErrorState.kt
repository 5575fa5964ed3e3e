/*
 * Keeps only the latest throwable; each setThrowable replaces the previous one, and passing null
 * makes hasThrowable false again.
 */
package sg.bigo.apm

/**
 * Error state for current apm.
 */
class ErrorState {
    private var throwable: Throwable? = null
    private var ignored: Boolean = false

    fun setThrowable(t: Throwable?) {
        throwable = t
    }

    fun hasThrowable(): Boolean = throwable != null

    fun isIgnored(): Boolean = ignored
}
