/*
 * Starts AppMethodBeat for a five-second window when a view root captured while hidden reads
 * visible again. captureViewRoot keeps the content view's ViewRootImpl only if its visible flag is
 * false. startDispatch is polled and opens the window once that flag reads true. run ends the
 * window, and cancel drops a pending end. pending keeps at most one window posted at a time.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.matrix.util.MatrixHandlerThread
import sg.bigo.apm.core.AppUtils
import sg.bigo.log.LogFacade
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method

internal class DiffTimerChecker(private val viewRootImplMethod: Method,
    private val visibleField: Field) : Runnable {
  private var viewRootImplRef: WeakReference<Any>? = null
  private var pending = false

  override fun run() {
    pending = false
    if (AppUtils.isEnabled()) {
      AppMethodBeat.getInstance().onStop()
    }
  }

  fun cancel() {
    pending = false
    MatrixHandlerThread.getDefaultMainHandler().removeCallbacks(this)
  }

  fun captureViewRoot() {
    try {
      // Cleared first, so a failed or early-returning capture leaves startDispatch nothing to
      // check.
      viewRootImplRef = null
      val activity = AppUtils.currentActivity ?: return
      val content = activity.findViewById<View>(android.R.id.content) ?: return
      val viewRoot = viewRootImplMethod.invoke(content)
      if (!visibleField.getBoolean(viewRoot)) {
        viewRootImplRef = WeakReference(viewRoot)
      }
    } catch (t: Throwable) {
      LogFacade.error("FrameMonitorHolder", "get ViewRootImpl failed: ${t.message}")
    }
  }

  fun startDispatch() {
    try {
      if (!pending && AppUtils.isEnabled() && viewRootImplRef?.get()?.let(visibleField::getBoolean) == true) {
        AppMethodBeat.getInstance().onStart()
        pending = true
        // After 5000 ms, run() clears pending and calls onStop.
        MatrixHandlerThread.getDefaultMainHandler().postDelayed(this, 5000)
      }
    } catch (t: Throwable) {
      LogFacade.error("FrameMonitorHolder", "DiffTimerChecker failed: ${t.message}")
    }
  }
}
