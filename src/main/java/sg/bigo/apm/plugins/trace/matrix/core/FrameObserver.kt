package sg.bigo.apm.plugins.trace.matrix.core

/**
 * Gets the frames a frame monitor times: the start of each frame, its end with the measured
 * stat, and foreground changes.
 */
interface FrameObserver {
    fun onFrameBegin()
    fun onFrameEnd(frameStat: FrameStat)
    fun onForegroundChanged(isForeground: Boolean)
}
