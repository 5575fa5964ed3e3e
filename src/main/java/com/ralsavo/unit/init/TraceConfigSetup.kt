package com.ralsavo.unit.init

internal object TraceConfigSetup : (sg.bigo.apm.plugins.trace.matrix.w.z) -> Unit {
    /**
     * Configures the builder passed in by the trace plugin.
     */
    override fun invoke(builder: sg.bigo.apm.plugins.trace.matrix.w.z) {
        builder.y()
        builder.z()
    }
}
