/*
 * Holds heap-analysis thresholds as process-wide values that only this object can change, since
 * each setter is private.
 */
package sg.bigo.apm.hprof

object HeapConfig {

    /**
     * 一个类的对象在堆内存占用最高的[maxInstances]个. 默认值100个
     */
    var maxInstances: Int = 100
        private set

    var minDepth: Int = 3
        private set

    /**
     * 潜在泄漏时候的最小占堆比例
     */
    private var minLeakRatio: Double = 0.01
}
