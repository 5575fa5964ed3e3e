/*
 * Resolves ViewRootImpl's visible field and View.getViewRootImpl by reflection, makes both
 * accessible and builds a DiffTimerChecker from them; any lookup failure is logged and yields
 * null.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.view.View
import sg.bigo.log.LogFacade

internal object DiffTimerCheckerFactory {
  fun create(): DiffTimerChecker? {
    return try {
      val viewRootImplClz = Class.forName("android.view.ViewRootImpl")
      val mAppVisible = viewRootImplClz.getDeclaredField("mAppVisible")
      mAppVisible.isAccessible = true
      val getViewRootImpl = View::class.java.getDeclaredMethod("getViewRootImpl")
      getViewRootImpl.isAccessible = true
      DiffTimerChecker(getViewRootImpl, mAppVisible)
    } catch (e: Throwable) {
      LogFacade.error("FrameMonitorHolder", "createDiffTimerChecker failed: ${e.message}")
      null
    }
  }
}
