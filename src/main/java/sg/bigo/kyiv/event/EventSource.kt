/*
 * Exposes the EventNameProvider that names this source's channel methods.
 */
package sg.bigo.kyiv.event

import sg.bigo.kyiv.bridge.Wrapped

interface EventSource<E : Wrapped, T : EventNameProvider<E>> {
    fun getProvider(): T
}
