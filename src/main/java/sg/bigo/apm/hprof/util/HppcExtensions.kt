package sg.bigo.apm.hprof.util

import com.carrotsearch.hppc.IntHashSet

/**
 * Copies each cursor's value into a new array, in iteration order.
 */
internal inline fun IntHashSet.toIntArray(): IntArray {
  val result = IntArray(size())
  var i = 0
  for (cursor in this) result[i++] = cursor.value
  return result
}

internal inline fun IntHashSet.addAll(collection: Collection<Int>) {
  for (item in collection) {
    this.add(item)
  }
}

internal fun IntHashSet.addAll(collection: IntArray) {
  for (id in collection) {
    this.add(id)
  }
}
