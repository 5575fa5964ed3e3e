/*
 * Writes a single heap dump to a fixed heap_dump.hprof file under the app's external-files
 * HeapDump directory, and locates that file for analysis. dumpHeap runs its checks in order
 * (throttle window, free space, path, existing file) before calling Debug.dumpHprofData. It
 * reports each outcome to a DumpCallback as a numeric code, and on success it resets the analysis
 * counters and records the dump time in OomPrefs. findExistingHprof and getAnalysisDir resolve
 * their paths from the same directory, which requires mounted external storage.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import android.os.Build
import android.os.Debug
import android.os.Environment
import android.os.SystemClock
import leakcanary.KeyedWeakReference
import sg.bigo.apm.core.AppUtils
import sg.bigo.apm.plugins.memoryinfo.config.MemoryInfoConfig
import sg.bigo.apm.plugins.memoryinfo.utils.OomPrefs
import sg.bigo.apm.plugins.memoryinfo.utils.StorageUtils
import sg.bigo.log.LogFacade
import java.io.File

class HprofManager {

    companion object {
        // Android 5.0 and 5.1
        fun isAffectedSdk() = Build.VERSION.SDK_INT.let { it == Build.VERSION_CODES.LOLLIPOP || it == Build.VERSION_CODES.LOLLIPOP_MR1 }

        fun dumpHeap(callback: DumpCallback) {
            var dumpingFile: File? = null
            try {
                // Throttled by OomPrefs.lastDumpTime: if the last dump was less than expiryMs ago
                // the result is code 2. Otherwise, too little external space gives code 3.
                if (System.currentTimeMillis() - OomPrefs.lastDumpTime >= MemoryInfoConfig.expiryMs) {
                    val availBytes = StorageUtils.getAvailableExternalBytes()
                    if (availBytes < MemoryInfoConfig.dumpHeapStorageThreshold) {
                        callback.onDumpFailed(3)
                        return
                    }
                } else {
                    callback.onDumpFailed(2)
                    return
                }

                val hprofPath = getHprofPath()

                // Code 4 means the dump directory could not be resolved.
                if (hprofPath.isNullOrEmpty()) {
                    callback.onDumpFailed(4)
                    return
                }
                val hprofFile = File(hprofPath)
                // A non-empty file from an earlier dump is kept and fails with code 5, as does an
                // empty file that cannot be deleted. An empty file that deletes successfully lets
                // the dump proceed.
                if (hprofFile.exists() && (hprofFile.length() > 0 || !hprofFile.delete())) {
                    callback.onDumpFailed(5)
                    return
                }

                KeyedWeakReference.heapDumpUptimeMillis = SystemClock.uptimeMillis()
                callback.onDumpStarted()
                val dumpStartMillis = System.currentTimeMillis()
                // dumpingFile is non-null only while dumpHprofData runs, so the catch deletes a
                // partial dump but never a file that existed before this call.
                dumpingFile = hprofFile
                Debug.dumpHprofData(hprofPath)
                dumpingFile = null
                val elapsed = System.currentTimeMillis() - dumpStartMillis
                // An empty output counts as failure code 6 and is removed from disk.
                if (hprofFile.length() == 0L) {
                    hprofFile.delete()
                    callback.onDumpFailed(6)
                    return
                }
                // Done before onDumpSucceeded, which starts analysis right away. The new
                // lastDumpTime opens the next throttle window.
                OomPrefs.analyzeStrategy = 0
                OomPrefs.analyzeCount = 0
                OomPrefs.lastDumpTime = System.currentTimeMillis()
                callback.onDumpSucceeded(elapsed)
            } catch (e: Throwable) {
                dumpingFile?.delete()
                callback.onDumpFailed(1)
            }
        }

        /**
         * Returns the path only when a non-empty dump exists at the fixed location.
         */
        fun findExistingHprof(): String? {
            val hprofPath = getHprofPath()
            if (hprofPath.isNullOrEmpty()) {
                return null
            }
            val hprofFile = File(hprofPath)
            if (hprofFile.exists() && hprofFile.length() > 0) {
                return hprofPath
            }
            return null
        }

        fun getAnalysisDir(): File? = getHprofDir()?.let { File(it, "heap_analysis") }

        private fun getHprofPath(): String? = getHprofDir()?.let { File(it, "heap_dump.hprof").absolutePath }

        /**
         * Returns null if external storage is not mounted or the directory cannot be created;
         * callers treat null as having no dump location.
         */
        private fun getHprofDir(): File? {
            val state = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED != state) {
                LogFacade.error("HprofManager", "External storage not mounted, state: $state")
                return null
            }

            val hprofDir = File(AppUtils.getContext().getExternalFilesDir(null), "HeapDump")
            if (!hprofDir.exists() && !hprofDir.mkdirs()) {
                LogFacade.error("HprofManager", "create hprof dir failed")
                return null
            }
            return hprofDir
        }
    }
}
