/*
 * Shared constants. ADVERTISING_ID and isMomentTabEnable are computed on first read and then stay
 * fixed.
 */
package com.ralsavo.constant

import com.ralsavo.component.config.SettingRepo
import com.ralsavo.util.Utils

val allowedDomains = listOf("primary-host.example", "partner-host.example")

val ADVERTISING_ID by lazy {
    Utils.getAdvertisingId()
}

val isMomentTabEnable by lazy {
    SettingRepo.momentSwitch == 1
}
