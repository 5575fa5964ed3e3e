/*
 * Persists the client address state in the ip_pref preferences: the urls marked invalid, the url
 * list and the last fetched address.
 */
package com.ralsavo.component.clientip.impl

import com.ralsavo.component.storage.sp.BasePrefs
import com.ralsavo.component.storage.sp.PrefDelegate
import sg.bigo.common.PrefsUtils

object IpPrefs : BasePrefs({ PrefsUtils.getSharedPreferences2("ip_pref") }) {

    var ipUrlsInvalid: Set<String> by PrefDelegate { PrefStringSet("ip_urls_invalid", setOf("")) }
    // Five echo urls serve as the list until updateIpUrls stores one.
    var ipUrlsCache: Set<String> by PrefDelegate {
        PrefStringSet(
            "ip_urls_cache", setOf(
            "https://icanhazip.com",
            "https://api.ipify.org",
            "https://ipinfo.io/ip",
            "https://ipecho.net/plain",
            "https://www.trackip.net/ip",
        )
        )
    }
    // Read at startup to seed the repo's live data.
    var clientIpCache: String by PrefDelegate { PrefValue("client_ip_cache", "") }

}
