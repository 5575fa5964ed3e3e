/*
 * Immutable trace settings copied from a Builder: per-stack and daily report limits and the
 * frame-cost threshold in milliseconds.
 */
package sg.bigo.apm.plugins.trace.matrix

class TraceConfig(builder: Builder) {

    /**
     * 每个堆栈每天最大上报个数
     */
    val stackLimit: Int = builder.stackLimit

    /**
     * 每天上报的最多的堆栈总数
     */
    val dailyLimit: Int = builder.maxStackCount

    /**
     * 帧耗时阈值
     */
    val frameThreshold: Int = builder.frameThreshold

    class Builder {
        /**
         * 最多堆栈数
         */
        internal var maxStackCount = 5
            private set

        /**
         * 只在仅前台进程上报
         */
        private var foregroundOnly: Boolean = false

        /**
         * 每个堆栈每天最大上报个数
         */
        internal var stackLimit: Int = 20
            private set

        /**
         * 帧耗时阈值
         */
        internal var frameThreshold: Int = 700
            private set

        fun disableForegroundOnly() {
            foregroundOnly = false
        }

        /**
         * 使用高帧阈值1200ms
         */
        fun useLongFrameThreshold() {
            // Raises the threshold from 700 to 1200 ms, so only frames slower than 1200 ms are
            // traced.
            frameThreshold = 1200
        }
    }
}
