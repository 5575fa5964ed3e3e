/*
 * Returns the country code, empty if unavailable, from the live source in the main process and
 * from ServiceCache elsewhere.
 */
package com.ralsavo.process.provider

import com.ralsavo.process.ProcessInfo
import com.ralsavo.util.Utils
import sg.bigo.common.AppContext

internal object CountryCodeGetter : () -> String {
    override fun invoke(): String = if (ProcessInfo.isMainProcess) {
        Utils.getCountryCode(AppContext.getContext()).orEmpty()
    } else {
        ServiceCache.getCountryCode2()
    }
}
