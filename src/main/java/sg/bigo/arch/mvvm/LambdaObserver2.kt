package sg.bigo.arch.mvvm

import androidx.lifecycle.Observer

/**
 * [Observer] that forwards changes to a lambda callback.
 */
internal class LambdaObserver2<T : Any>(private val callback: (T) -> Unit) : Observer<T> {

  /**
   * Forwards every emitted value unchanged; observe() creates one per registration.
   */
  override fun onChanged(value: T) {
    callback.invoke(value)
  }
}
