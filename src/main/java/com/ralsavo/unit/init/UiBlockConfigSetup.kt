/*
 * Resets the UI-block timeout setting, then disables block monitoring.
 */
package com.ralsavo.unit.init

import sg.bigo.apm.plugins.uiblock.BlockConfig

internal object UiBlockConfigSetup : (BlockConfig.BlockConfigBuilder) -> Unit {
    override fun invoke(builder: BlockConfig.BlockConfigBuilder) {
        builder.resetTimeout()
        builder.disable()
    }
}
