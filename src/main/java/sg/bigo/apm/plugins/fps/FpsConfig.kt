/*
 * FPS monitoring settings. The Builder's values are read-only constants, so every config has a
 * 1000 ms refresh slice, a 5000 ms minimum collection time, a 5-minute stop time and a 15-minute
 * start time.
 */
package sg.bigo.apm.plugins.fps

class FpsConfig(builder: Builder) {

    /**
     * A constant, independent of the builder.
     */
    val isFrameEnable = true

    /**
     * 刷新FPS时间间隔
     */
    val timeSliceMs: Long = builder.timeSliceMs

    /**
     * 一次FPS数据采集的最小时长
     */
    val minCollectTime: Long = builder.minCollectTime

    /**
     * FPS监测中断时间
     */
    val nextStopTime: Long = builder.nextStopTime

    /**
     * FPS监测开始时间
     */
    val nextStartTime: Long = builder.nextStartTime


    /**
     * The text ends with a trailing ", " after the last field.
     */
    override fun toString(): String {
        return "isFPSFrameEnable: " + isFrameEnable +
                ", timeSliceMS: " + timeSliceMs +
                ", minCollectTime: " + minCollectTime +
                ", nextStopTime: " + nextStopTime +
                ", nextStartTime: " + nextStartTime + ", "
    }

    class Builder {
        /**
         * 刷新FPS时间间隔
         */
        val timeSliceMs: Long = 1000

        /**
         * 一次FPS数据采集的最小时长
         */
        val minCollectTime: Long = 5000

        /**
         * FPS监测中断时间
         */
        val nextStopTime: Long = 5 * 60000L

        /**
         * FPS监测开始时间
         */
        val nextStartTime: Long = 15 * 60000L
    }

    companion object
}
