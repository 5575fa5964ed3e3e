/*
 * A ViewModel that lazily creates a closeable coroutine scope on a SupervisorJob and the
 * view-model dispatcher. It cancels that scope when it is cleared, either by the framework or
 * through clear().
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import sg.bigo.kt.coroutine.AppDispatchers
import java.io.Closeable
import java.io.IOException
import kotlin.coroutines.CoroutineContext

open class ScopedViewModel : ViewModel() {

  @Volatile
  private var cleared = false

  private var scope: CloseableScope? = null

  val coroutineScope: CoroutineScope
    get() {
      var scope = this.scope
      if (null == scope) {
        val scopeFuture = SupervisorJob() + AppDispatchers.viewModelDispatcher()
        scope = CloseableScope(scopeFuture)
      }
      this.scope = scope
      // Once cleared, a newly requested scope comes back already cancelled, so work launched on it
      // is cancelled immediately.
      if (cleared) {
        closeQuietly(scope)
      }
      return scope
    }

  fun clear() {
    onCleared()
  }

  override fun onCleared() {
    cleared = true
    super.onCleared()
    this.scope?.let { closeQuietly(it) }
  }

  private fun closeQuietly(`object`: Any?) {
    if (`object` is Closeable) {
      try {
        `object`.close()
      } catch (e: IOException) {
        throw RuntimeException(e)
      }
    }
  }

  class CloseableScope(context: CoroutineContext) : Closeable, CoroutineScope {

    override val coroutineContext: CoroutineContext = context

    override fun close() {
      // Cancels the Job in this context, and with it every child coroutine.
      coroutineContext.cancel()
    }
  }
}
