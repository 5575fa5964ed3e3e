/*
 * Heap graph helpers. One tells whether a value holds a non-null object reference. The other
 * renders a path of object ids as a comma-separated chain, annotating each hop with the link that
 * reaches the next object.
 */
package sg.bigo.apm.hprof.util

import shark.HeapField
import shark.HeapGraph
import shark.HeapObject
import shark.ValueHolder

/**
 * True only for reference holders that point at an object; primitives and null references give
 * false.
 */
internal fun ValueHolder.isLeaking() = this is ValueHolder.ReferenceHolder && !isNull

internal fun HeapGraph.describePath(heapPath: LongArray?): String {
  if (heapPath == null || heapPath.isEmpty()) return ""
  return buildString {
    // Every element except the last is handled here together with its successor; the last one is
    // appended separately below.
    for (i in 0 until heapPath.lastIndex) {
      val nodeId = heapPath[i]
      // An id missing from the graph is skipped entirely, with no text and no comma.
      val node = findObjectByIdOrNull(nodeId) ?: continue
      append(node)
      val nextNode = findObjectByIdOrNull(heapPath[i + 1])
      // When the successor cannot be resolved, no link label can be found, so only the separator
      // is written.
      if (nextNode == null) {
        append(",")
        continue
      }
      var connectRef: HeapField? = null
      when {
        node is HeapObject.HeapInstance -> {
          // Only the first field pointing to the next node is used
          for (field in node.readFields()) {
            if (field.value.asObjectId == nextNode.objectId) {
              connectRef = field
              break
            }
          }
          connectRef?.run {
            append("(${name})")
          }
        }
        node is HeapObject.HeapClass -> {
          for (field in node.readStaticFields()) {
            if (field.value.asObjectId == nextNode.objectId) {
              connectRef = field
              break
            }
          }
          connectRef?.run {
            append("(static ${name})")
          }
        }
        node is HeapObject.HeapObjectArray -> {
          node.readRecord().elementIds.also {
            // Written as index:length; indexOf yields -1 if the next id is not in the array.
            append("(${it.indexOf(nextNode.objectId)}:${it.size})")
          }
        }
        else -> {}
      }
      append(",")
    }
    // For a class at the end of the path, its object id is appended in parentheses.
    findObjectByIdOrNull(heapPath.last())?.also {
      append(it)
      if (it is HeapObject.HeapClass) {
        append("(${it.objectId})")
      }
    }
  }
}
