package sg.bigo.apm.base

import org.json.JSONObject

/**
 * Supplies the dynamic switches the plugins read from [sg.bigo.apm.Config.collectPluginData].
 */
interface PluginDataProvider {
    fun provideData(): JSONObject?
}
