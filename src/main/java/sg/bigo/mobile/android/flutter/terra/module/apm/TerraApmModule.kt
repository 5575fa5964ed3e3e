/*
 * Registers its plugin listener, reporter, render callback and open listener at construction, and
 * each of them calls back into this instance. They share its state: pageStats collects named
 * timings through traceEvent, preloadSuccess is set on page open, and markExtraInfo tracks the
 * startup extras.
 */
package sg.bigo.mobile.android.flutter.terra.module.apm

import com.example.flutter_libapm.EventReporter
import com.example.flutter_libapm.FlutterLibapmPlugin
import com.example.flutter_libapm.pageModule.BSPageStatsMonitor
import com.example.flutter_libapm.pageModule.TimeRecorder
import sg.bigo.common.AppContext
import sg.bigo.kyiv.KyivManager
import sg.bigo.log.Logger
import sg.bigo.mobile.android.flutter.terra.api.TerraApi

class TerraApmModule(
    internal val mApmConfig: ExtraInfoProvider,
    private val preloadEnabled: Boolean,
) : TerraApi {
    internal val tag = "TerraFlutterAPMModule"

    internal val pageStats: TimeRecorder = TimeRecorder()
    private var enabled = true
    internal var preloadSuccess = false
    private var lastExtra: String? = null
    private var extraMarked = false

    init {
        Logger.info(tag, "[apm] init $tag")
        val context = AppContext.getContext()
        AppContext.init(context.applicationContext)
        FlutterLibapmPlugin.setEventListener(PluginTraceListener(this))
        EventReporter.setListener(ApmReporter(this))
        BSPageStatsMonitor.INSTANCE.configureCallback(PageStatsCallback(this))
        // The first call to markExtraInfo returns false, so construction only runs the
        // unconditional markStartup on the next line.
        if (markExtraInfo()) BSPageStatsMonitor.INSTANCE.markStartup()
        BSPageStatsMonitor.INSTANCE.markStartup()
        KyivManager.addOpenListener(AppOpenListener(this))
    }

    // Returns true when the extra info differs from the one recorded on the first call
    internal fun markExtraInfo(): Boolean {
        val preloadFlag = if (preloadEnabled) "1" else "0"
        val extras =
            hashMapOf<String, String>().also {
                it["isEnableFlutterDynamic"] = "1"
                it["isEnableFlutterPreload"] = preloadFlag
            }
        // For example, with preload enabled the string is "11", and without it the string is "10".
        // The first character matches the fixed isEnableFlutterDynamic value.
        val currentExtra = "1$preloadFlag"
        BSPageStatsMonitor.INSTANCE.markExtra(extras)
        var isFirst = false
        var isNew = true
        if (!extraMarked) {
            extraMarked = true
            isFirst = true
            isNew = false
        } else if (currentExtra == lastExtra) {
            isNew = false
        }
        if (isFirst) lastExtra = currentExtra
        return isNew
    }

    internal fun traceEvent(
        name: String,
        map: Map<*, *>?,
    ) {
        Logger.info(tag, "[apm] onTrace -- $name: $map")
        // Only the event name is recorded; the map is logged but not stored.
        pageStats.record(name)
    }
}
