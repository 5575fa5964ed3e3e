/*
 * Sets the trace config so tracing is not limited to the foreground and uses the long-frame
 * threshold.
 */
package com.ralsavo.unit.init

import sg.bigo.apm.plugins.trace.matrix.TraceConfig

internal object TraceConfigSetup : (TraceConfig.Builder) -> Unit {
    override fun invoke(builder: TraceConfig.Builder) {
        builder.disableForegroundOnly()
        builder.useLongFrameThreshold()
    }
}
