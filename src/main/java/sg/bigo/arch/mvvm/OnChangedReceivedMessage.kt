/*
 * Builds a log message for a received value, only when invoked.
 */
package sg.bigo.arch.mvvm

private class OnChangedReceivedMessage(private val t: Any?) : () -> String {

    override fun invoke(): String = "message received: $t"
}
