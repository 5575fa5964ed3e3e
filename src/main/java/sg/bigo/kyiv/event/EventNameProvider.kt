/*
 * Supplies the prefix from which event channel method names are built.
 */
package sg.bigo.kyiv.event

import sg.bigo.kyiv.bridge.Wrapped

interface EventNameProvider<T : Wrapped> {
    fun getPrefix(): String
}
