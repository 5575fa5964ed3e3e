/*
 * Defers posting a value to a LiveEvent until invoked.
 */
package sg.bigo.arch.mvvm

import sg.bigo.arch.mvvm.LiveEventBus.LiveEvent

private class PostAction<T>(private val liveEvent: LiveEvent<T>, private val t: T) : () -> Unit {

    override fun invoke() {
        liveEvent.postInternal(t)
    }
}
