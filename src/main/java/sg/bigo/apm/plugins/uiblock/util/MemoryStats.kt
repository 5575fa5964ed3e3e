/*
 * Collects memory and activity statistics into a map of strings. It reads the top task's activity
 * count, this process's PSS breakdown, device memory, the app's activity names, and the Java and
 * native heap sizes. Sizes pass through formatKb, which turns a kilobyte count into megabytes with
 * two decimals. Any exception ends collection silently, so the map holds only the entries gathered
 * before it.
 */
@file:JvmName("MemoryStats")

package sg.bigo.apm.plugins.uiblock.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Process
import java.util.Locale
import sg.bigo.apm.core.AppUtils

/**
 * 内存统计
 */
fun collect(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    try {
        val am = AppUtils.getSystemService<ActivityManager>(Context.ACTIVITY_SERVICE)
        am?.run {
            // 当前进程的 Activity 数量
            getRunningTasks(10)?.run {
                if (size > 0) {
                    val info = this[0]
                    map["activity_count"] = info.numActivities.toString()
                }
            }

            // 内存信息
            val myPid = Process.myPid()
            getProcessMemoryInfo(intArrayOf(myPid))?.run {
                forEach {
                    // dumpsys meminfo [pid]
                    map["total_pss"] = formatKb(it.totalPss.toLong())
                    map["dalvik_pss"] = formatKb(it.dalvikPss.toLong())
                    map["native_pss"] = formatKb(it.nativePss.toLong())
                    map["other_pss"] = formatKb(it.otherPss.toLong())

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // GRAPHICS + GL pss
                        map["graphics_pss"] = formatKb(java.lang.Long.valueOf(it.getMemoryStat("summary.graphics")))
                    }
                }
            }

            // 设备内存信息
            val mi = ActivityManager.MemoryInfo()
            getMemoryInfo(mi)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // 16+
                map["total_mem"] = formatKb(mi.totalMem / 1024)
            }
            map["avail_mem"] = formatKb(mi.availMem / 1024)
            map["low_mem"] = mi.lowMemory.toString()
        }

        // activity 列表
        val actList = AppUtils.getActivityNames()
        val sb = StringBuilder()
        actList.forEach {
            sb.append("$it,")
        }
        // Each name is followed by a comma, so [A, B] becomes "A,B," and an empty list gives an
        // empty string.
        map["activities"] = sb.toString()

        // java heap
        map["heap_size"] = formatKb(Runtime.getRuntime().totalMemory() / 1024)
        map["free_Size"] = formatKb(Runtime.getRuntime().freeMemory() / 1024)
        map["max_mem"] = formatKb(Runtime.getRuntime().maxMemory() / 1024)

        // native heap
        map["native_heap_size"] = formatKb(Debug.getNativeHeapSize() / 1024)
        map["native_heap_free"] = formatKb(Debug.getNativeHeapFreeSize() / 1024)

    } catch (t: Throwable) {
    }
    return map
}

/**
 * Locale.US keeps the dot as the decimal separator; 51200 becomes "50.00".
 */
private fun formatKb(kb: Long): String = String.format(Locale.US, "%.2f", (kb / 1024f))
