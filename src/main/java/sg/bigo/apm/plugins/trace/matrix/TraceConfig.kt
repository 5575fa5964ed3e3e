package sg.bigo.apm.plugins.trace.matrix

class TraceConfig {

    /**
     * 每个堆栈每天最大上报个数
     */
    var stackLimit: Int = 0
        /**
         * Zero until assigned. With a zero limit, DailyReportLimiter refuses every report outside
         * TEST mode.
         */
        private set

    /**
     * 每天上报的最多的堆栈总数
     */
    var dailyLimit: Int = 0
        private set

    /**
     * 帧耗时阈值
     */
    var frameThreshold: Int = 0
        private set

    class Builder {
        /**
         * 最多堆栈数
         */
        private var maxStackCount = 5

        /**
         * 只在仅前台进程上报
         */
        private var foregroundOnly: Boolean = false

        /**
         * 每个堆栈每天最大上报个数
         */
        private var stackLimit: Int = 20

        /**
         * 帧耗时阈值
         */
        private var frameThreshold: Int = 700

        fun disableForegroundOnly() {
            foregroundOnly = false
        }

        /**
         * 使用高帧阈值1200ms
         */
        fun useLongFrameThreshold() {
            frameThreshold = 1200
        }
    }
}
