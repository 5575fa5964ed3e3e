/*
 * Takes AppsFlyer attribution callbacks, logs them, and on first launch reports the install
 * attributes and may store a deep link. Install conversion values become a string map with null
 * values dropped. The deep link candidate is af_dp, or else campaign, and it is stored only when
 * it contains "ralsavo". App-open attribution is logged and forwarded to DailyReporter, and both
 * failure callbacks only log.
 */
package com.ralsavo.unit.init

import com.appsflyer.AppsFlyerConversionListener
import com.ralsavo.component.deeplink.DeepLinkUtils
import com.ralsavo.stat.DailyReporter
import com.ralsavo.util.SLog
import sg.bigo.log.LogFacade

class AppsFlyerConversionHandler internal constructor() : AppsFlyerConversionListener {

    override fun onConversionDataSuccess(value: MutableMap<String, Any?>) {
        // Each entry is copied as its toString() text and null values are skipped, so later
        // lookups and the report see only non-null strings; for example, an Int 3 becomes "3".
        val conversionDataAttrs = HashMap<String, String>()
        value.forEach { (key, attrValue) ->
            val valueStr = attrValue?.toString()
            if (valueStr != null) {
                conversionDataAttrs[key] = valueStr
            }
        }

        conversionDataAttrs.keys.forEach { key ->
            LogFacade.info("log-appflyer", "onInstallConversionDataLoaded attribute: $key = ${conversionDataAttrs[key]}")
        }

        // The compare is against the exact string "true". A missing key or any other value, such
        // as "false" or "TRUE", logs and returns, so nothing is reported or stored.
        if ("true" != conversionDataAttrs["is_first_launch"]) {
            LogFacade.info("log-appflyer", "onInstallConversionDataLoaded has read deeplink return")
            return
        }

        conversionDataAttrs["media_source"]
        val emptyCheck = conversionDataAttrs.isEmpty()
        if (!emptyCheck) {
            DailyReporter.reportOneLinkFirst(conversionDataAttrs)
            // Example: af_dp "" and campaign "ralsavo_promo" give the result "ralsavo_promo",
            // which is stored; af_dp "promo_a" wins over any campaign but is only logged.
            var result = conversionDataAttrs["af_dp"]
            if (result == null || result.isEmpty()) {
                result = null
            }
            // Falls back to the campaign name when no deep link value is present.
            if (result == null || result.isEmpty()) {
                val campaign = conversionDataAttrs["campaign"]
                if (campaign != null && campaign.isNotEmpty()) {
                    result = campaign
                }
            }

            SLog.infoFlagged("log-appflyer", "onInstallConversionDataLoaded campaign = [$result]", null, 12)
            if (result != null && result.isNotEmpty()) {
                // Only values containing "ralsavo" are stored as a deep link; others are just
                // logged.
                if (result.contains("ralsavo")) {
                    DeepLinkUtils.putDeepLink(result)
                }
            }
        }
    }

    override fun onConversionDataFail(errorMessage: String?) {
        LogFacade.info("log-appflyer", "onConversionDataFail: $errorMessage")
    }

    /**
     * Unlike the install path, this forwards the map with no first-launch check and no deep link
     * lookup.
     */
    override fun onAppOpenAttribution(conversionData: MutableMap<String, String>) {
        LogFacade.info("log-appflyer", "onAppOpenAttribution:$conversionData")
        DailyReporter.reportOneLink(conversionData)
    }

    override fun onAttributionFailure(errorMessage: String) {
        LogFacade.info("log-appflyer", "onAttributionFailure : $errorMessage")
    }
}
