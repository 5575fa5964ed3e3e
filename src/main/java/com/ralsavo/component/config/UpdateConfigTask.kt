/*
 * Background task scheduled once by ConfigManager.init to trigger an immediate settings fetch.
 */
package com.ralsavo.component.config

internal object UpdateConfigTask : Runnable {
    override fun run() {
        ConfigManager.updateConfigImmediately()
    }

}
