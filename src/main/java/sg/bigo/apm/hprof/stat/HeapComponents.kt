/*
 * Bundles heap-analysis results and flattens them into a string map through toMap: each list and
 * the label map become Gson JSON, and summary tags are derived from the data. The top tags come
 * from the first top instance, the leak tag is the most frequent leaked class name, and the
 * filtered tag is the class with the largest retained size.
 */
package sg.bigo.apm.hprof.stat

import com.google.gson.Gson
import sg.bigo.apm.base.Mappable
import java.io.Serializable

class HeapComponents(
    val topInstances: List<BigoHeapObject>,
    val leakInstances: List<BigoHeapObject>,
    val filteredInstances: List<FilteredHeapInstance>,
    val instancesLabels: Map<Long, Set<String>>
): Serializable, Mappable {

    override fun toMap(): Map<String, String> {
        val gson = Gson()
        return mutableMapOf<String, String>().apply {
            // Both top tag keys are left out entirely when topInstances is empty.
            topInstances.getOrNull(0)?.let { top ->
                put("top_instance_tag", top.className)
                put("top_instance_sub_tag", top.gcRoot)
            }
            put("top_instances", gson.toJson(topInstances))
            put("leak_instances", gson.toJson(leakInstances))
            put("leak_instances_tag", getLeakInstancesTag())
            put("filtered_instances", gson.toJson(filteredInstances))
            put("filtered_instances_tag", getFilteredInstancesTag())
            put("instances_labels", gson.toJson(instancesLabels))
        }
    }

    private fun getLeakInstancesTag(): String {
        return when {
            leakInstances.isEmpty() -> {
                "no_leak"
            }
            else -> {
                val classifications: MutableMap<String, Int> = mutableMapOf()
                leakInstances.forEach { instance ->
                    classifications[instance.className] = (classifications[instance.className] ?: 0) + 1
                }
                // The sort is stable over the map's insertion order, so ties go to the class seen
                // first; for example, leaks A, B, B give B with a count of 2.
                classifications.toList().sortedByDescending { (_, count) ->
                    return@sortedByDescending count
                }.getOrNull(0)?.first ?: "no_leak"
            }
        }
    }

    private fun getFilteredInstancesTag(): String {
        return when {
            filteredInstances.isEmpty() -> {
                "no_filtered"
            }
            else -> {
                // Ties keep list order, so the earliest entry with the maximum retainedSize wins.
                filteredInstances.sortedByDescending { instance ->
                    return@sortedByDescending instance.retainedSize
                }[0].className
            }
        }
    }

    override fun toString(): String {
        return "HeapComponents(topInstances=$topInstances, leakInstances=$leakInstances," +
                " filteredInstances=$filteredInstances, instancesLabels=$instancesLabels)"
    }
}
