/*
 * Hooks into frame callbacks to find slow frames and hand their method traces off for analysis. On
 * each frame start it masks an index in AppMethodBeat. At frame end, if the frame cost exceeds the
 * threshold, it copies the recorded method data from that mask. It then posts a SlowMethodTask to
 * the matrix default handler and always releases the mask. Running and foreground flags live in
 * the companion so other classes can read them without an instance. Foreground changes start or
 * stop AppMethodBeat, and stopTracing stops the frame monitor and the tracer together.
 */
package sg.bigo.apm.plugins.trace.matrix

import android.content.Context
import android.os.Build
import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.matrix.util.MatrixHandlerThread
import sg.bigo.apm.base.MonitorPlugin
import sg.bigo.apm.core.AppUtils
import sg.bigo.apm.plugins.trace.matrix.core.FrameMonitorHolder
import sg.bigo.apm.plugins.trace.matrix.core.FrameObserver
import sg.bigo.apm.plugins.trace.matrix.core.FrameStat

class MethodTracePlugin(configBlock: TraceConfig.Builder.() -> Unit) : MonitorPlugin(), FrameObserver {
    /**
     * The caller's block configures a fresh Builder, whose values are then frozen into
     * TraceConfig.
     */
    private val config = TraceConfig(TraceConfig.Builder().apply(configBlock))
    /**
     * Mask taken at frame begin; the trace data between it and the frame end is what gets copied.
     */
    private var frameIndex: AppMethodBeat.IndexRecord? = null

    override fun start(context: Context): Boolean {
        if (!supported) {
            return false
        }
        // matrix 0.6.0 creates its default handler, used for the slow-method tasks, with its thread
        MatrixHandlerThread.getDefaultHandlerThread()
        // The observer is registered before the monitor starts, so the first frame is not missed.
        FrameMonitorHolder.instance.addObserver(this)
        running = true
        FrameMonitorHolder.instance.start()
        // AppMethodBeat is started here only when AppUtils.isEnabled() is false; otherwise it is
        // left for onForegroundChanged to start.
        if (!AppUtils.isEnabled()) {
            AppMethodBeat.getInstance().onStart()
        }
        return true
    }

    override fun stop() {
        stopTracing()
    }

    override fun onFrameBegin() {
        // A mask left over from a frame that never ended is released first, so masks do not pile
        // up.
        frameIndex?.release()
        frameIndex = null
        if (AppMethodBeat.getInstance().isAlive) {
            frameIndex = AppMethodBeat.getInstance().maskIndex("MethodTracePlugin#onFrameBegin")
        }
    }

    override fun onFrameEnd(frameStat: FrameStat) {
        frameIndex?.apply {
            try {
                // With the default 700 ms threshold, an 800 ms frame posts a task and a 600 ms
                // frame posts nothing; either way the mask is released.
                if (frameStat.costMs > config.frameThreshold && AppMethodBeat.getInstance().isAlive) {
                    // The data is copied on this thread before posting, because the mask is
                    // released right after.
                    val data = AppMethodBeat.getInstance().copyData(this)
                    MatrixHandlerThread.getDefaultHandler().post(
                        SlowMethodTask(
                            frameStat.copy(),
                            data,
                            AppMethodBeat.getVisibleScene(),
                            config
                        )
                    )
                }
            } finally {
                release()
            }
        }
        frameIndex = null
    }

    override fun onForegroundChanged(isForeground: Boolean) {
        // The frame monitors pass true when the app goes to background and false when it returns.
        foreground = !isForeground
        // Going to background drops the current mask and stops method tracing; returning restarts
        // it.
        if (isForeground) {
            frameIndex?.release()
            frameIndex = null
            AppMethodBeat.getInstance().onStop()
        } else {
            AppMethodBeat.getInstance().onStart()
        }
    }

    override fun getName() = "MethodTracePlugin"

    companion object {
        @Volatile
        private var running = false
        /**
         * Written from onForegroundChanged and read by SlowMethodTask on the handler thread.
         */
        private var foreground = false
        /**
         * Requires API 17 or later; below that, start and stopTracing do nothing.
         */
        private val supported = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN

        @JvmStatic
        fun isRunning() = running

        /**
         * Returns the same flag as isForeground.
         */
        @JvmStatic
        fun isForegroundState() = foreground
        @JvmStatic
        fun isForeground() = foreground

        @JvmStatic
        fun stopTracing() {
            if (!supported) {
                return
            }
            running = false
            FrameMonitorHolder.instance.stop()
            AppMethodBeat.getInstance().onStop()
        }
    }

}
