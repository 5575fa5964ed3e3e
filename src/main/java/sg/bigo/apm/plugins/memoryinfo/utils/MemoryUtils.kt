/*
 * Collects a snapshot of this process's memory and resource usage on Android. It combines Java
 * heap figures from Runtime, native heap figures from Debug, thread and VM counters parsed from
 * /proc/<pid>/status, per-process PSS and device memory from ActivityManager, and the
 * open-descriptor count. collectMemoryInfo calls the private readers in turn and packs their
 * results into one RuntimeMemoryInfo, with sizes converted to kilobytes. The /proc and
 * system-service readers catch any Throwable, log it and fall back to null, 0, -1 or an empty
 * value, so one failing source does not stop the rest.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Process
import android.os.SystemClock
import android.system.Os
import android.util.Log
import java.io.File
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.plugins.memoryinfo.data.JavaMemoryInfo
import sg.bigo.apm.plugins.memoryinfo.data.PssSnapshot
import sg.bigo.apm.plugins.memoryinfo.data.RuntimeMemoryInfo
import sg.bigo.apm.plugins.memoryinfo.data.SystemMemoryInfo
import sg.bigo.apm.plugins.memoryinfo.data.VmStatusInfo
import sg.bigo.common.AppContext
import sg.bigo.common.ThreadUtils
import sg.bigo.log.LogFacade

object MemoryUtils {

    /**
     * 线程安全
     */
    private val javaMaxMemory: Long by lazy { Runtime.getRuntime().maxMemory() }

    /**
     * Milliseconds taken by the latest collectMemoryInfo call, measured with uptimeMillis. It is
     * written in the finally block, so it is updated even when the call throws.
     */
    var lastCollectCost: Long = 0
        private set

    /**
     * Public entry point that always applies the worker-thread check.
     */
    fun getMemoryInfo(): RuntimeMemoryInfo = collectMemoryInfo(true)

    /**
     * When checkWorker is true and the caller is on the main thread, release mode only logs a
     * warning, while any other mode throws IllegalStateException. The check runs before any data
     * is read, so a throw leaves nothing collected except the timing.
     */
    fun collectMemoryInfo(checkWorker: Boolean): RuntimeMemoryInfo {
        val start = SystemClock.uptimeMillis()
        try {
            if (checkWorker && ThreadUtils.isMainThread()) {
                val msg = "getMemoryInfo" + " require in worker thread"
                if (APM.requireInstance().config.mode == Mode.RELEASE) {
                    Log.w("Worker", msg)
                } else {
                    throw IllegalStateException(msg)
                }
            }

            val runtime = Runtime.getRuntime()
            val freeMemory = runtime.freeMemory()
            // Used heap is the allocated heap minus its free part. For example, a total of 64 MB
            // with 16 MB free gives 48 MB, which is stored as 49152 KB.
            val javaUsedMemory = runtime.totalMemory() - freeMemory

            // Any of these three may return null on failure. In that case threadNum falls back to
            // 0 and vmStatus stays null.
            val javaMemInfo = getProcStatus()
            val pssInfo = getPssInfo()
            val systemInfo = getSystemMemoryInfo()

            return RuntimeMemoryInfo(
                javaHeapUsed = (javaUsedMemory / 1024).toInt(),
                javaHeapFree = (freeMemory / 1024).toInt(),
                javaHeapMax = (javaMaxMemory / 1024).toInt(),

                nativeHeap = (Debug.getNativeHeapSize() / 1024).toInt(),
                nativeHeapAllocated = (Debug.getNativeHeapAllocatedSize() / 1024).toInt(),
                nativeHeapFree = (Debug.getNativeHeapFreeSize() / 1024).toInt(),

                fdNum = getOpenFdCount(),
                javaThreadNum = getActiveThreadCount(),
                threadNum = javaMemInfo?.threadNum ?: 0,
                vmStatus = javaMemInfo?.vmStatus,

                extraInfo = pssInfo,
                systemMemory = systemInfo
            )
        } finally {
            lastCollectCost = SystemClock.uptimeMillis() - start
        }
    }

    /**
     * Uses the same used-heap formula as collectMemoryInfo, but returns bytes and skips the thread
     * check.
     */
    fun getJavaUsedMemory(): Long {
        val runtime = Runtime.getRuntime()
        return runtime.totalMemory() - runtime.freeMemory()
    }

    /**
     * 主要针对socket
     */
    fun getOpenFdSummary(): String {
        // Resolves each entry of /proc/<pid>/fd to its link target and counts targets by path.
        // Socket and pipe targets are folded into one bucket each because their bracketed inode
        // suffix differs per descriptor. Returns an empty string if the directory cannot be listed
        // or anything throws.
        try {
            val fds = File("/proc/${Process.myPid()}/fd")
            return fds.listFiles()?.map { it.absolutePath }
                ?.map {
                    val fdTarget = readlink(it)
                    when {
                        fdTarget.contains("socket:[") -> "socket"
                        fdTarget.contains("pipe:[") -> "pipe"
                        else -> fdTarget
                    }
                }?.buildFdSummary() ?: ""
        } catch (t: Throwable) {
            LogFacade.errorWithThrowable("MemoryUtils", "collect failed", t)
            return ""
        }
    }

    /**
     * Resolves a descriptor symlink with Os.readlink from API 21 onward, or by running the
     * readlink command on older versions. Any failure yields an empty string, which buildFdSummary
     * skips.
     */
    private fun readlink(fd: String): String {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Os.readlink(fd)
            } else {
                // android 5.0以下没有Os类
                val process = Runtime.getRuntime().exec("readlink $fd")
                // Waits for the command to exit before reading its whole output.
                process.waitFor()
                process.inputStream.bufferedReader().use {
                    it.readText()
                }
            }
        } catch (t: Throwable) {
            LogFacade.errorWithThrowable("MemoryUtils", "collect failed", t)
            ""
        }
    }

    /**
     * Counts each distinct non-empty target in a LinkedHashMap, sorts the pairs with
     * ComponentSecondComparator and writes one line per target. For example, socket, pipe, socket
     * and an empty string give socket=2 and pipe=1, with the empty string dropped.
     */
    private fun List<String>.buildFdSummary(): String {
        return fold(linkedMapOf<String, Int>()) { map, str ->
            if (str.isNotEmpty()) {
                map[str] = map[str]?.plus(1) ?: 1
            }
            map
        }.toList()
            .sortedWith(ComponentSecondComparator<Pair<String, Int>>())
            .joinToString("") { "fd: ${it.first}, count: ${it.second} \n" }
    }

    /**
     * Reads /proc/<pid>/status line by line and takes the first run of digits on each matching
     * line as its value. For example, "VmRSS:  123456 kB" gives 123456, and a matching line
     * without digits gives -1. Matching is a case-insensitive substring test, and the first
     * matching branch wins. Returns null on any failure.
     */
    private fun getProcStatus(): JavaMemoryInfo? {
        try {
            val pattern = "\\d+".toRegex()
            val extract: (String) -> Int = { str ->
                val matchResult = pattern.find(str)
                val intString = matchResult?.value
                intString?.toInt() ?: -1
            }

            return File("/proc/${Process.myPid()}/status").bufferedReader()
                .useLines { lines ->
                    var threadNum = 0
                    var vmSize = 0
                    var vmPeak = 0
                    var vmRss = 0
                    var vmHwm = 0
                    for (line in lines) {
                        when {
                            line.contains("Threads", true) ->
                                threadNum = extract(line)
                            line.contains("VmSize", true) ->
                                vmSize = extract(line)
                            line.contains("VmPeak", true) ->
                                vmPeak = extract(line)
                            line.contains("VmRSS", true) ->
                                vmRss = extract(line)
                            line.contains("VmHWM", true) ->
                                vmHwm = extract(line)
                        }
                        // The scan stops once all five values are non-zero. A -1 from a line
                        // without digits also counts as found here.
                        if (threadNum != 0
                            && vmSize != 0
                            && vmPeak != 0
                            && vmRss != 0
                            && vmHwm != 0
                        ) {
                            break
                        }
                    }
                    // Any field whose line never appeared stays 0.
                    JavaMemoryInfo(threadNum, VmStatusInfo(vmSize, vmPeak, vmRss, vmHwm))
                }
        } catch (t: Throwable) {
            LogFacade.errorWithThrowable("MemoryUtils", "collect failed", t)
            return null
        }
    }

    /**
     * 活的线程数目
     */
    private fun getActiveThreadCount(): Int {
        try {
            // Climbs from the current thread's group to the root group, so activeCount covers
            // every group rather than one subgroup. activeCount is only an estimate. Returns 0 if
            // the thread has no group or anything throws.
            var group = Thread.currentThread().threadGroup ?: return 0
            while (true) {
                group = group.parent ?: break
            }
            return group.activeCount()
        } catch (t: Throwable) {
            LogFacade.errorWithThrowable("MemoryUtils", "collect failed", t)
        }
        return 0
    }

    /**
     * Returns the whole /proc/<pid>/maps text as one string, or an empty string on failure.
     */
    fun getProcMaps(): String {
        try {
            return File("/proc/${Process.myPid()}/maps")
                .inputStream()
                .bufferedReader()
                .use {
                    it.readText()
                }
        } catch (t: Throwable) {
            LogFacade.errorWithThrowable("MemoryUtils", "collect failed", t)
        }
        return ""
    }

    /**
     * Walks to the root group as getActiveThreadCount does, then enumerates recursively into an
     * array 1.5 times the estimated count. For example, 40 active threads give 60 slots. enumerate
     * fills at most the array length and returns how many it wrote, so the result is trimmed to
     * that count.
     */
    fun getAllThreads(): Array<Thread> {
        try {
            var group = Thread.currentThread().threadGroup ?: return emptyArray()
            while (true) {
                group = group.parent ?: break
            }
            val listCapacity = group.activeCount() * 3 / 2
            val threads = arrayOfNulls<Thread>(listCapacity)
            val count = group.enumerate(threads, true)
            return Array(count) { i -> threads[i]!! }
        } catch (t: Throwable) {
            LogFacade.errorWithThrowable("MemoryUtils", "collect failed", t)
        }
        return emptyArray()
    }

    /**
     * 限制的最大线程数目
     */
    fun getThreadsMax(): Int {
        return try {
            // Reads the kernel-wide thread limit by spawning cat and parsing its output.
            val process = Runtime.getRuntime().exec("cat /proc/sys/kernel/threads-max")
            try {
                process.waitFor()
                process.inputStream.bufferedReader().use {
                    // Newlines, tabs and spaces are removed before parsing, so "123456\n" gives
                    // 123456. Output that is not a number becomes 0.
                    it.readText().replace("[\n\t ]".toRegex(), "").toIntOrNull()
                } ?: 0
            } finally {
                // These closes and destroy run whether or not parsing succeeded, releasing the
                // child's remaining streams and the process itself.
                runCatching { process.outputStream.close() }
                runCatching { process.errorStream.close() }
                process.destroy()
            }
        } catch (t: Throwable) {
            LogFacade.errorWithThrowable("MemoryUtils", "collect failed", t)
            0
        }
    }

    /**
     * Counts the entries in /proc/<pid>/fd. Returns 0 if the listing is null or fails.
     */
    private fun getOpenFdCount(): Int {
        return try {
            val fds = File("/proc/${Process.myPid()}/fd")
            fds.listFiles()?.size ?: 0
        } catch (t: Throwable) {
            LogFacade.errorWithThrowable("MemoryUtils", "collect failed", t)
            0
        }
    }

    /**
     * Finds the "Max open files" line in /proc/<pid>/limits, removes the label, splits on spaces
     * and returns the first numeric token, which is the first limit column. For example, "Max open
     * files  32768  32768  files" gives 32768. Returns -1 when no such line has a number or
     * reading fails.
     */
    fun getMaxOpenFiles(): Int {
        try {
            File("/proc/${Process.myPid()}/limits")
                .bufferedReader()
                .useLines { lines ->
                    for (line in lines) {
                        if (line.contains("Max open files")) {
                            val maxOpenFiles = line.replace("Max open files", "")
                                .split(" ")
                                .firstNotNullOfOrNull { it.toIntOrNull() }
                            if (maxOpenFiles != null) {
                                return maxOpenFiles
                            }
                        }
                    }
                }
        } catch (t: Throwable) {
            LogFacade.errorWithThrowable("MemoryUtils", "collect failed", t)
        }
        return -1
    }

    /**
     * 单位 kb
     */
    private fun getPssInfo(): PssSnapshot? {
        try {
            // Queries memory for this process's pid only. Returns null if ActivityManager is
            // unavailable or the result array is empty.
            val am: ActivityManager? = AppContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            val processMemoryInfo = am?.getProcessMemoryInfo(intArrayOf(Process.myPid())) ?: return null
            if (processMemoryInfo.isNotEmpty()) {
                val memoryInfo = processMemoryInfo[0]

                val totalPss = memoryInfo.totalPss
                val dalvikPss = memoryInfo.dalvikPss
                val nativePss = memoryInfo.nativePss
                // Unlike the other figures, this one is computed by getGraphicsPss and falls back
                // to 0 when it cannot be read.
                val graphicsPss = getGraphicsPss(memoryInfo)
                val otherPss = memoryInfo.otherPss

                return PssSnapshot(
                    totalPss = totalPss,
                    dalvikPss = dalvikPss,
                    nativePss = nativePss,
                    graphicsPss = graphicsPss,
                    otherPss = otherPss
                )
            }
        } catch (t: Throwable) {
            LogFacade.errorWithThrowable("MemoryUtils", "collect failed", t)
        }
        return null
    }

    /**
     * 单位 kb
     */
    fun getSystemMemoryInfo(): SystemMemoryInfo? {
        // Reports device-wide memory in KB. totalMem is read only from API 16 onward, so older
        // devices report 0 for it.
        try {
            val am: ActivityManager =
                AppContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return null
            val memoryInfo = ActivityManager.MemoryInfo()
            am.getMemoryInfo(memoryInfo)

            return SystemMemoryInfo(
                totalMem = ((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) memoryInfo.totalMem else 0L) / 1024).toInt(),
                availMem = (memoryInfo.availMem / 1024).toInt(),
                lowMem = memoryInfo.lowMemory
            )
        } catch (t: Throwable) {
            LogFacade.errorWithThrowable("MemoryUtils", "collect failed", t)
        }
        return null
    }

    /**
     * From API 23, reads the "summary.graphics" stat string and gives 0 if it is missing or not an
     * integer. Older versions call getOtherPrivateClean and getOtherPrivateDirty by reflection,
     * made accessible, and add both over a version-specific list of category indexes. Below API 19
     * that list is empty, so the sum is 0. Any reflection failure also yields 0.
     */
    private fun getGraphicsPss(pss: Debug.MemoryInfo): Int {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val memoryStat = pss.getMemoryStat("summary.graphics")
                return memoryStat.toIntOrNull() ?: 0
            } else {
                val memoryInfoClass = pss.javaClass
                val otherPrivateCleanMtd =
                    memoryInfoClass.getDeclaredMethod("getOtherPrivateClean", Integer.TYPE).apply {
                        isAccessible = true
                    }
                val otherPrivateDirtyMtd =
                    memoryInfoClass.getDeclaredMethod("getOtherPrivateDirty", Integer.TYPE).apply {
                        isAccessible = true
                    }

                val categories = when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ->
                        intArrayOf(4, 14, 15)
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ->
                        intArrayOf(13, 14)
                    else ->
                        intArrayOf()
                }
                // For each index, a result that is not an Int counts as 0. The returned value is
                // the clean total plus the dirty total.
                val sum: (categories: IntArray) -> Int = { indexes ->
                    val cleanSum =
                        indexes.sumOf { index -> otherPrivateCleanMtd.invoke(pss, index) as? Int ?: 0 }
                    val dirtySum =
                        indexes.sumOf { index -> otherPrivateDirtyMtd.invoke(pss, index) as? Int ?: 0 }
                    cleanSum + dirtySum
                }
                return sum(categories)
            }
        } catch (t: Throwable) {
            LogFacade.errorWithThrowable("MemoryUtils", "collect failed", t)
        }
        return 0
    }
}
