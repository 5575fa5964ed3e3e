/*
 * Holds the UI-block plugin's timeout, taken from a builder, and reads from the plugin's dynamic
 * APM config whether block monitoring is on.
 */
package sg.bigo.apm.plugins.uiblock

import org.json.JSONObject
import sg.bigo.apm.APM

class BlockConfig(builder: BlockConfigBuilder) {

  val timeout = builder.timeout
  private val enabled = builder.enabled

  private val dynamicConfig: JSONObject? by lazy {
    val apmConfig = APM.requireInstance().config
    APM.requireInstance().findPlugin(UIBlockMonitor::class.java)?.let { apmConfig.collectPluginData(it.getName()) }
  }

  class BlockConfigBuilder {

    var timeout = 3000
      private set
    var enabled = false
      private set

    fun resetTimeout() {
      timeout = 3000
    }

    fun disable() {
      enabled = false
    }

  }

  fun isUiBlockEnabled(): Boolean {
    // A missing config or a missing key counts as enabled; {"ui-block": false} turns monitoring
    // off.
    return dynamicConfig?.optBoolean("ui-block", true) ?: true
  }

  companion object

}
