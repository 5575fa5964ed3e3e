/*
 * Wraps a PrefDelegate so that each invoke runs the delegate's initializer and returns the
 * PrefItem it produces.
 */
package com.ralsavo.component.storage.sp

private class PrefDelegatePrefs(
    private val delegate: PrefDelegate<*>
) : () -> BasePrefs.PrefItem<*> {
    override fun invoke(): BasePrefs.PrefItem<*> {
        return delegate.initializer.invoke()
    }
}
