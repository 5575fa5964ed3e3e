package com.ralsavo.unit.init

internal object UiBlockConfigSetup : (sg.bigo.apm.plugins.uiblock.b.z) -> Unit {
    /**
     * Configures the builder passed in by the ui-block plugin.
     */
    override fun invoke(builder: sg.bigo.apm.plugins.uiblock.b.z) {
        builder.w()
        builder.y()
    }
}
