package com.ralsavo.component.common

import com.ralsavo.unit.init.TraceConfigSetup
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.plugins.trace.matrix.MethodTracePlugin

class ConfigHolder {
    /**
     * The empty companion lets companion extensions be called directly on ConfigHolder.
     */
    companion object
}

/**
 * The matrix part of the APM set-up, run after the other plugins are added: the slow-method trace
 * plugin, configured by TraceConfigSetup. It is added in every [mode].
 */
fun ConfigHolder.Companion.configure(mode: Mode, builder: APM.ApmBuilder) {
    builder.addPlugin(MethodTracePlugin(TraceConfigSetup))
}
