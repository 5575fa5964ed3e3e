/*
 * Mutable frame sample that FrameMonitorV1 and V2 overwrite in place each frame.
 */
package sg.bigo.apm.plugins.trace.matrix.core

data class FrameStat(var frameTime: Long, var costMs: Long, var cpuCostMs: Long)
