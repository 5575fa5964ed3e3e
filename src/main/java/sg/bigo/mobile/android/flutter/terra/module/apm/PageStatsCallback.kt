/*
 * Connects BSPageStatsMonitor render callbacks to the owning TerraApmModule. A rendered page is
 * traced as flutterDidRender, and the extra info reports the preload flag plus the recorded
 * timings.
 */
package sg.bigo.mobile.android.flutter.terra.module.apm

import com.example.flutter_libapm.pageModule.BSPageStatsMonitor
import java.util.HashMap

class PageStatsCallback(private val owner: TerraApmModule) : BSPageStatsMonitor.PageRenderCallback {
    override fun onPageRendered(
        identfier: String,
        name: String,
        map: HashMap<*, *>?,
    ) {
        owner.traceEvent("flutterDidRender", map)
    }

    override fun getExtraInfo(): HashMap<String, String> {
        val extraInfo = hashMapOf<String, String>()
        val preloadSuccess = owner.preloadSuccess
        extraInfo["preloadSuccess"] = if (preloadSuccess) "1" else "0"
        val records = owner.pageStats.getRecords()
        if (records != null) {
            // Records are copied after preloadSuccess, so a record with that same key would
            // replace the flag.
            @Suppress("UNCHECKED_CAST")
            extraInfo.putAll(records as Map<String, String>)
        }
        return extraInfo
    }
}
