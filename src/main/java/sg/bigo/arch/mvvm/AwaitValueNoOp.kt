/*
 * Shared function object that does nothing, usable as a placeholder callback.
 */
package sg.bigo.arch.mvvm

private object AwaitValueNoOp : () -> Unit {

    override fun invoke() {
        // do nothing
    }
}
