/*
 * Wraps a PrefDelegateDev so that each invoke runs the delegate's initializer and returns the
 * PrefProperty it produces.
 */
package com.ralsavo.component.storage.sp

private class PrefDelegateDevPrefs(
    private val delegate: PrefDelegateDev<*>
) : () -> BasePrefs.PrefProperty<*> {
    override fun invoke(): BasePrefs.PrefProperty<*> {
        return delegate.initializer.invoke()
    }
}
