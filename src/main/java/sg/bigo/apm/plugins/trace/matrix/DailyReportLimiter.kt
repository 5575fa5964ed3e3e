/*
 * Decides whether a slow-method report may be sent, keeping per-day counts that survive restarts.
 * The counters are loaded from shared preferences on first use and cached in a field. They are
 * replaced by a fresh object when the stored day differs from today. They are written back only
 * when a report is allowed.
 */
package sg.bigo.apm.plugins.trace.matrix

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.core.AppUtils

internal object DailyReportLimiter {

    private val gson = Gson()
    private val prefs: SharedPreferences =
        AppUtils.getContext().getSharedPreferences("apm_trace_plugin", Context.MODE_PRIVATE)
    /**
     * Cached counters; null until the first call loads them, and still null after that load if
     * nothing was stored.
     */
    private var dailyReport: DailyReportData? = null

    @JvmStatic
    fun shouldReport(stat: SlowMethodStat, config: TraceConfig): Boolean {
        // runCatching is inline, so the returns inside leave shouldReport directly; any thrown
        // exception yields false, so that report is dropped.
        return runCatching {
            if (APM.requireInstance().config.mode == Mode.TEST) {
                // No report limit in TEST mode
                return true
            }
            if (dailyReport == null) {
                dailyReport = prefs.getString("daily_report_data", null)?.let {
                    gson.fromJson(it, DailyReportData::class.java)
                }
            }
            // Counters of an earlier day start again from zero.
            val today = DailyReportData()
            if (dailyReport?.day != today.day) {
                dailyReport = today
            }
            // Both limits must hold: with dailyLimit 5 and stackLimit 20, a sixth report of the
            // day is refused, and so is a 21st report of one stack key.
            var shouldReport = dailyReport!!.let {
                it.totalReportCount < config.dailyLimit &&
                        it.reportStatMap[stat.stackKey].let { count -> count == null || count < config.stackLimit }
            }
            if (shouldReport) {
                dailyReport!!.let {
                    it.totalReportCount++
                    it.reportStatMap[stat.stackKey] = (it.reportStatMap[stat.stackKey] ?: 0) + 1
                }
                // apply() writes asynchronously, so the in-memory object is the current state
                // between calls.
                prefs.edit().putString("daily_report_data", gson.toJson(dailyReport!!)).apply()
            }
            return shouldReport
        }.getOrDefault(false)
    }
}
