/*
 * Growable primitive int list that avoids boxing: add grows the backing array by about 1.5x,
 * trimToSize shrinks it to the element count, and forEach visits the elements in insertion order.
 */
package sg.bigo.apm.hprof.collect

internal class IntList(initialCapacity: Int = 8) {
  private var size = 0
  private var capacity = initialCapacity

  private var data: IntArray = IntArray(initialCapacity)

  fun add(element: Int) {
    if (size + 1 > capacity) {
      // The new capacity is at least size + 1, so it still grows from a tiny or zero capacity. For
      // example, capacity 8 gives max(9, 12) = 12, capacity 1 gives max(2, 1) = 2, and capacity 0
      // gives 1.
      val newCapacity = maxOf(size + 1, (capacity * 1.5).toInt())
      val newData = IntArray(newCapacity)
      data.copyInto(newData, 0, 0, size)
      data = newData
      capacity = newCapacity
    }
    data[size++] = element
  }

  fun trimToSize() {
    if (size < capacity) {
      val newData = IntArray(size)
      data.copyInto(newData, 0, 0, size)
      data = newData
      capacity = size
    }
  }

  fun forEach(block: (Int) -> Unit) {
    for (i in 0 until size) {
      block(data[i])
    }
  }
}
