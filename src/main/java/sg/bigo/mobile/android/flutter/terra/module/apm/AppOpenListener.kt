/*
 * On each Flutter page open, turns on Kyiv debug info outside release builds, logs the scheme,
 * marks the page push and starts the owner's timing records.
 */
package sg.bigo.mobile.android.flutter.terra.module.apm

import com.example.flutter_libapm.pageModule.BSPageStatsMonitor
import sg.bigo.common.AppContext
import sg.bigo.kyiv.FlutterBootstrap
import sg.bigo.kyiv.KyivManager
import sg.bigo.kyiv.OpenListener
import sg.bigo.log.Logger

internal class AppOpenListener(private val owner: TerraApmModule) : OpenListener {
    override fun onOpen(scheme: String, name: String) {
        val shouldShowInfo = !AppContext.isRelease()
        KyivManager.showDebugInfo = shouldShowInfo
        Logger.debug(owner.tag, "[apm] shouldShowInfo : $shouldShowInfo")
        Logger.info(owner.tag, "[apm] onOpenApplication : $scheme")
        BSPageStatsMonitor.INSTANCE.markPushPageWithInfo(name, scheme)
        owner.pageStats.start()
        owner.traceEvent("flutterOpenStart", null)
        // Captures whether Flutter was already initialized at open time. PageStatsCallback later
        // reports this as preloadSuccess.
        owner.preloadSuccess = FlutterBootstrap.isInitialized()
    }
}
