/*
 * Registered in ConfigManager.init; each settings update calls refreshSettings to apply the new
 * values.
 */
package com.ralsavo.component.config

import com.bigo.common.settings.OnSettingsUpdateListener

internal object SettingsUpdateListener : OnSettingsUpdateListener {
    override fun onSettingsUpdate() {
        ConfigManager.refreshSettings()
    }

}
