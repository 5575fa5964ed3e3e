/*
 * Connects xCrash's ANR handler to AnrCallback and turns each tombstone into a flat string map for
 * the report callback. install stores the callback and configures the handler. AnrLogRunnable
 * later calls parseTombstone on a worker thread, and that adds compressed sections, copied fields
 * and live main-thread and activity state.
 */
package sg.bigo.framework.anr

import android.os.Build
import android.os.Looper
import android.os.SystemClock
import java.io.IOException
import java.util.HashMap
import sg.bigo.common.ProcessUtils
import sg.bigo.crashreporter.CrashReportHelper
import sg.bigo.crashreporter.base.ActivityState
import sg.bigo.crashreporter.base.CrashPrefs
import sg.bigo.crashreporter.upload.CrashConfig
import sg.bigo.crashreporter.upload.CrashConfig2
import xcrash.TombstoneParser
import xcrash.XCrash

/**
 * Default anr report manager.
 */
object AnrManager {

  val tag = "XCrashANRManager"

  /**
   * Detection enabled.
   */
  @JvmStatic
  var isReportEnabled: Boolean = false
    private set

  /**
   * Custom report callback.
   */
  var callback: CrashConfig2.ReportCallback? = null
    private set

  private val anrCallback = AnrCallback

  internal fun parseTombstone(logPath: String?, emergency: String?): Map<String, String?> {
    return buildReport(logPath, emergency)
  }

  /**
   * Install default xCrash anr detector.
   *
   * @param params xCrash init parameters.
   * @param callback Report callback.
   */
  @JvmStatic
  fun install(params: XCrash.InitParameters, callback: CrashConfig2.ReportCallback) {
    // The callback is stored before the handler is enabled, so it is already set when
    // AnrLogRunnable reads it.
    this.callback = callback
    // Rethrow is on only below API 29 and when CrashPrefs does not ask to crash on dump. For
    // example, API 28 with that pref false gives true, and API 29 gives false.
    params.enableAnrCrashHandler()
        .setAnrLogCountMax(CrashConfig.anrConfig)
        .setAnrCallback(anrCallback)
        .setAnrRethrow((Build.VERSION.SDK_INT < 29) && !CrashPrefs.shouldCrashWhenDump())
  }

  private fun buildReport(logPath: String?, emergency: String?): Map<String, String?> {
    val out = HashMap<String, String?>()
    try {
      val start = SystemClock.elapsedRealtime()
      // Sections are looked up by header text, and a missing key is stored as null.
      val metaData = TombstoneParser.parse(logPath, emergency)

      // multi entries
      val otherThreads = metaData["other threads"] as String?
      out["other threads"] = StackTraceParser.gzipBase64(otherThreads)
      out["logcat"] = StackTraceParser.gzipBase64(metaData["logcat"] as String?)
      out["memory info"] = StackTraceParser.gzipBase64(metaData["memory info"] as String?)

      // single value
      out["pname"] = metaData["pname"]
      out["ABI"] = metaData["ABI"]
      out["foreground"] = metaData["foreground"]
      out["Brand"] = metaData["Brand"]
      out["Dump From"] = metaData["Dump From"]
      out["Manufacturer"] = metaData["Manufacturer"]
      out["Model"] = metaData["Model"]
      out["ABI list"] = metaData["ABI list"]
      out["Rooted"] = metaData["Rooted"]
      out["API level"] = metaData["API level"]

      out["pinfo_process"] = metaData["pinfo_process"]
      out["pinfo_short_msg"] = metaData["pinfo_short_msg"]
      out["pinfo_long_msg"] = StackTraceParser.gzipBase64(metaData["pinfo_long_msg"] as String?)
      out["pinfo_tag"] = metaData["pinfo_tag"]
      out["pinfo_try_count"] = metaData["pinfo_try_count"]
      // _cost measures only the parsing and copying above, in elapsedRealtime milliseconds.
      out["_cost"] = (SystemClock.elapsedRealtime() - start).toString()

      // thread_state set here is replaced further down by the main thread's current state, so
      // java_tag and native_tag are what remain from the parsed trace.
      if (otherThreads != null) {
        val blockInfo = StackTraceParser.parseTrace(otherThreads)
        out["thread_state"] = blockInfo.threadName
        out["java_tag"] = blockInfo.frameNames
        out["native_tag"] = blockInfo.nativeFrames
      }

      out["activities"] = ActivityState.getActivityNames().toString()

      // This is sampled when the report is built on the worker thread, so it shows the main thread
      // at that moment, which may differ from the moment of the ANR.
      val mainStack = Looper.getMainLooper().thread.stackTrace
      out["process_name"] = ProcessUtils.getProcessName()
      out["is_bg"] = (!ActivityState.isForeground()).toString()
      out["block_page"] = ActivityState.getCurrentActivityName()
      out["thread_state"] = Looper.getMainLooper().thread.state.name
      out["anr_stack"] = CrashReportHelper.getStackTraceString(mainStack)
      out["block_tag"] = CrashReportHelper.getTopMethodNames(mainStack)
      isReportEnabled = false

    } catch (e: IOException) {
    }

    // After an IOException the map holds only the keys set before the throw, and it is returned
    // either way.
    return out
  }
}
