/*
 * Builds a log message for a received value that failed a cast.
 */
package sg.bigo.arch.mvvm

private class OnChangedCastErrorMessage(private val t: Any?) : () -> String {

    override fun invoke(): String = "class cast error on message received: $t"
}
