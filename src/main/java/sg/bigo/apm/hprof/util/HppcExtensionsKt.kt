package sg.bigo.apm.hprof.util

import com.carrotsearch.hppc.af

/**
 * Copies each cursor's y into a new array, in iteration order.
 */
internal inline fun af.toIntArray(): IntArray {
  val result = IntArray(w())
  var i = 0
  for (cursor in this) result[i++] = cursor.y
  return result
}

internal inline fun af.addAll(collection: Collection<Int>) {
  for (item in collection) {
    this.z(item)
  }
}

internal fun af.addAll(collection: IntArray) {
  for (id in collection) {
    this.z(id)
  }
}
