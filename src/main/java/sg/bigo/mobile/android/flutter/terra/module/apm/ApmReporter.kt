/*
 * Feeds APM library events into logging and BLiveStatisSDK for a TerraApmModule. It also builds
 * the common parameter map that is attached to those events.
 */
package sg.bigo.mobile.android.flutter.terra.module.apm

import com.example.flutter_libapm.AppConfig
import com.example.flutter_libapm.EventReporter
import com.example.flutter_libapm.pageModule.BSPageStatsMonitor
import sg.bigo.common.AppContext
import sg.bigo.log.Logger
import sg.bigo.sdk.blivestat.BLiveStatisSDK

class ApmReporter(private val owner: TerraApmModule) : EventReporter.Reporter {
    override fun logEvent(
        tag: String,
        content: String,
    ) {
        Logger.info(tag, content)
    }

    override fun logEventWithParams(
        eventId: String,
        map: Map<String, String>?,
    ) {
        // Startup data is always printed; other events only outside release builds
        val shouldPrint =
            AppContext.isRelease().let { release ->
                (AppConfig.appId == eventId && map != null && map.containsKey("isStartupData")) || !release
            }
        if (shouldPrint) {
            Logger.info(owner.tag, "[apm] report -- eventId: $eventId events: $map")
        }
        // The report is sent whatever shouldPrint is, since that value only gates the log line.
        // map may be null here.
        BLiveStatisSDK.instance().reportGeneralEventImmediately(eventId, map)
    }

    override fun getCommonParams(): Map<String, String> {
        // Called first so the startup extras are marked again with BSPageStatsMonitor each time
        // params are built. Its boolean result is ignored.
        owner.markExtraInfo()
        val extraMap = hashMapOf<String, String>()
        val commonMap = owner.mApmConfig.getExtraInfo()
        val lastParams = BSPageStatsMonitor.INSTANCE.readLastExtra()
        extraMap.putAll(commonMap)
        // Last page extras are added after the provider's extras, so they overwrite the provider's
        // value on any shared key.
        lastParams?.let { extraMap.putAll(it) }
        return extraMap
    }
}
