package sg.bigo.apm.hprof.util

import shark.af
import shark.c
import shark.d
import shark.e

internal fun af.isLeaking() = this is af.c && !z()

/**
 * Null or empty path gives an empty string. Nodes whose lookup fails are skipped, and every node
 * but the last is followed by a comma.
 */
internal fun d.describePath(heapPath: LongArray?): String {
  if (heapPath.isNullOrEmpty()) return ""
  return buildString {
    for (i in 0 until heapPath.lastIndex) {
      val nodeId = heapPath[i]
      val node = y(nodeId) ?: continue
      append(node)
      // If the next node can't be resolved, no link is described and only the comma is appended.
      val nextNode = y(heapPath[i + 1])
      if (nextNode == null) {
        append(",")
        continue
      }
      var connectRef: c? = null
      when {
        node is e.x -> {
          // Only the first field pointing to the next node is used
          for (field in node.c().z()) {
            if (field.u().w() == nextNode.y()) {
              connectRef = field
              break
            }
          }
          connectRef?.run {
            append("(${v()})")
          }
        }
        node is e.y -> {
          for (field in node.e().z()) {
            if (field.u().w() == nextNode.y()) {
              connectRef = field
              break
            }
          }
          connectRef?.run {
            append("(static ${v()})")
          }
        }
        node is e.w -> {
          node.a().y().also {
            // Appends "index:size"; the index is -1 when the next node's id is not in the array.
            append("(${node.a().y().indexOf(nextNode.y())}:${it.size})")
          }
        }
        else -> {}
      }
      append(",")
    }
    // The last node gets no comma; it is appended only if it resolves.
    y(heapPath.last())?.also {
      append(it)
      if (it is e.y) {
        append("(${it.y()})")
      }
    }
  }
}
