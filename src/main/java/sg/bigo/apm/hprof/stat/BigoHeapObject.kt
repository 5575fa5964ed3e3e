/*
 * Serializable summary of one heap object: class name, whether it is an instance, retained size
 * and path to its GC root; gcRoot defaults to empty and idomDepth to -1.
 */
package sg.bigo.apm.hprof.stat

import java.io.Serializable

class BigoHeapObject(
    val className: String,
    val isInstance: Boolean,
    val retainedSize: Int,
    val pathToGcRoot: String,
    val gcRoot: String = "",
    val idomDepth: Int = -1
): Serializable {
    override fun toString(): String {
        return "BigoHeapObject(className='$className', isInstance=$isInstance," +
                " retainedSize=$retainedSize, pathToGcRoot='$pathToGcRoot'," +
                " gcRoot='$gcRoot', idomDepth=$idomDepth)"
    }
}
