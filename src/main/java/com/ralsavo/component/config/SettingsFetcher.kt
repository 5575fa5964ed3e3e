/*
 * Request service handed to SettingsManager in init; each request URL goes to
 * ConfigManager.fetchSettings, and its decoded data is returned.
 */
package com.ralsavo.component.config

import com.bigo.common.settings.api.SettingsData
import com.bigo.common.settings.api.SettingsRequestService

internal object SettingsFetcher : SettingsRequestService {
    override fun request(it: String): SettingsData {
        return ConfigManager.fetchSettings(it)
    }

}
