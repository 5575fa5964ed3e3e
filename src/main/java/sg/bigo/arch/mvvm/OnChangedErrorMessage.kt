/*
 * Builds a log message for an error while handling a received value.
 */
package sg.bigo.arch.mvvm

private class OnChangedErrorMessage(private val t: Any?) : () -> String {

    override fun invoke(): String = "error on message received: $t"
}
