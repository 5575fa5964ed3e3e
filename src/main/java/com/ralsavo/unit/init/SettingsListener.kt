package com.ralsavo.unit.init

import com.bigo.common.settings.SettingsUpdateListener

/** Reacts to BigoSettings changes by re-applying nerv filters. */
internal class SettingsListener(private val owner: NervUnit) : SettingsUpdateListener {
    /**
     * Any settings change re-applies all three nerv AB configs.
     */
    override fun onChanged() {
        NervUnit.refreshNervSettings()
    }
}
