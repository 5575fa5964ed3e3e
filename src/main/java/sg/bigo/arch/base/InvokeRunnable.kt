/*
 * Adapts a Kotlin function to Runnable so a Handler can post it.
 */
package sg.bigo.arch.base

internal class InvokeRunnable(private val action: () -> Unit) : Runnable {

    override fun run() {
        action()
    }
}
