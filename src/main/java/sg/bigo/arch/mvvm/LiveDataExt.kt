/*
 * Kotlin helpers for LiveData and LiveState: re-emit the current value, expose read-only views,
 * and observe with lambdas. Both observeAlive variants hook the owner's lifecycle and detach on
 * ON_DESTROY.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * Sets the same value again so observers are dispatched even when nothing changed; like any
 * setValue, it must run on the main thread.
 */
fun <T : Any> MutableLiveData<T>.notifyValueChanged() = setValue(value)

fun <T : Any> MutableLiveData<T>.asLiveData(): LiveData<T> = this

fun <T : Any> MutableLiveState<T>.asPublishData(): LiveState<T> = this

fun <T : Any> LiveData<T>.observe(owner: LifecycleOwner, onUpdate: (T) -> Unit) {
  observe(owner, LambdaObserver2(onUpdate))
}

fun <T : Any> LiveData<T>.observeAlive(lifecycleOwner: LifecycleOwner, onUpdate: (value: T) -> Unit) {
  val observer = AliveObserver(onUpdate)
  // observeForever also delivers while the owner is stopped, so the ON_DESTROY hook below is the
  // only place it gets removed.
  observeForever(observer)
  lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
      if (event == Lifecycle.Event.ON_DESTROY) {
        this@observeAlive.removeObserver(observer)
        source.lifecycle.removeObserver(this)
      }
    }
  })
}

fun <T : Any> LiveState<T>.observeAlive(lifecycleOwner: LifecycleOwner, onUpdate: (value: T) -> Unit) {
  val observer = ActionObserver(onUpdate)
  // The observer is later removed from the object that observe returns, not from this receiver.
  val oldData = observe(observer)
  lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
      if (event == Lifecycle.Event.ON_DESTROY) {
        oldData.removeObserver(observer)
        source.lifecycle.removeObserver(this)
      }
    }
  })
}
