/*
 * A worker task that turns an ANR tombstone into a report map, logs how long parsing took, and
 * passes the map to the installed report callback if there is one. It then deletes the tombstone
 * unless CrashConfig keeps logs.
 */
package sg.bigo.framework.anr

import android.os.SystemClock
import android.util.Log
import sg.bigo.crashreporter.upload.CrashConfig
import xcrash.TombstoneManager

internal class AnrLogRunnable(
  private val logPath: String?,
  private val emergency: String?
) : Runnable {

  override fun run() {
    val start = SystemClock.elapsedRealtime()
    val map = AnrManager.parseTombstone(logPath, emergency)
    Log.d(AnrManager.tag, "xCrash analyzeANRFile cost time: ${SystemClock.elapsedRealtime() - start}")
    AnrManager.callback?.onReport(map)

    if (!CrashConfig.isLogKept) {
      TombstoneManager.deleteTombstone(logPath)
    }
  }
}
