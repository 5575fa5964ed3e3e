/*
 * Adapts Android's SystemClock.uptimeMillis, which does not advance during deep sleep, to the
 * leakcanary Clock interface.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.leak

import android.os.SystemClock
import leakcanary.Clock

/**
 * 开机到现在经历的毫秒 实例
 *
 */

class UptimeMillisClock internal constructor(): Clock {
     override fun uptimeMillis(): Long {
        return SystemClock.uptimeMillis()
    }
}
