/*
 * Receives xCrash ANR callbacks and logs the tombstone path and whether the call came on the main
 * thread. It then hands parsing and reporting to TaskExecutor as an AnrLogRunnable.
 */
package sg.bigo.framework.anr

import android.os.Looper
import android.util.Log
import sg.bigo.crashreporter.base.TaskExecutor
import xcrash.ICrashCallback

/**
 * Callback provider for xCrash.
 *
 */
internal object AnrCallback : ICrashCallback {

  override fun onCrash(logPath: String?, emergency: String?) {
    Log.w(AnrManager.tag, "xCrash receive anrCallback callback, path: $logPath, emergency: $emergency, " +
        "'isMainThread: ${Thread.currentThread() == Looper.getMainLooper().thread}")
    TaskExecutor.execute(AnrLogRunnable(logPath, emergency))
  }
}
