/*
 * Keeps objects that have a non-blank path to a GC root; each dropped object is logged as an error
 * with its class name.
 */
package sg.bigo.apm.hprof

import sg.bigo.apm.hprof.stat.BigoHeapObject
import sg.bigo.log.LogFacade

internal object PathToGcRootFilter : (BigoHeapObject) -> Boolean {

    override fun invoke(heapObject: BigoHeapObject): Boolean {
        if (heapObject.pathToGcRoot.isNotBlank()) {
            return true
        }
        LogFacade.error("HeapAnalyzerImpl", "ignore instance for no reference path to gc root: ${heapObject.className}")
        return false
    }
}
