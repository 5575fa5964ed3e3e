package sg.bigo.arch.mvvm

/**
 * A [value] wrapper that tracks whether it has been consumed.
 */
class ConsumableValue<T>(val value: T) {

  /**
   * Only goes from false to true; nothing resets it.
   */
  var isConsumed = false
    private set

  /**
   * Mark this value has been consumed.
   */
  fun markConsumed() {
    isConsumed = true
  }
}
