/*
 * Serializable aggregate giving one class name an instance count and a retained size.
 */
package sg.bigo.apm.hprof.stat

import java.io.Serializable

class FilteredHeapInstance(
    val className: String,
    val count: Int,
    val retainedSize: Int
): Serializable {
    override fun toString(): String {
        return "FilteredHeapInstance(className='$className', count=$count, retainedSize=$retainedSize)"
    }
}
