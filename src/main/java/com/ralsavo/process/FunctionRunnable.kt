/*
 * Adapts a Kotlin lambda to Runnable so KGlobals.runWhenBound can queue it.
 */
package com.ralsavo.process

internal class FunctionRunnable(private val block: () -> Unit) : Runnable {

    override fun run() {
        block.invoke()
    }
}
