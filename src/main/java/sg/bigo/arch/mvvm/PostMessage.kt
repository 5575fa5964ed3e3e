/*
 * Builds a log line with the posted value and the event key.
 */
package sg.bigo.arch.mvvm

import sg.bigo.arch.mvvm.LiveEventBus.LiveEvent

private class PostMessage<T>(private val liveEvent: LiveEvent<T>, private val t: T) : () -> String {

    override fun invoke(): String =
        "post: $t with key: ${liveEvent.key}"
}
