/*
 * Persists OOM plugin state as typed properties in the private "apm_oom_plugin" SharedPreferences
 * file. Each access fetches the preferences again through the app context. Setters write with
 * apply(), so later reads in the process see the value at once while the disk write finishes
 * asynchronously.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import android.content.Context
import android.content.SharedPreferences

import sg.bigo.apm.core.AppUtils

internal object OomPrefs {
    private val prefs: SharedPreferences
        get() = AppUtils.getContext().getSharedPreferences("apm_oom_plugin", Context.MODE_PRIVATE)

    var analyzeStrategy: Int
        get() = prefs.getInt("key_analyze_strategy", 0)
        set(value) = prefs.edit().putInt("key_analyze_strategy", value).apply()

    var analyzeCount: Int
        get() = prefs.getInt("key_analyze_count", 0)
        set(value) = prefs.edit().putInt("key_analyze_count", value).apply()

    var lastDumpTime: Long
        get() = prefs.getLong("last_dump_time", 0)
        set(value) = prefs.edit().putLong("last_dump_time", value).apply()

    var issueId: Long
        get() = prefs.getLong("key_issue_id", 0)
        set(value) = prefs.edit().putLong("key_issue_id", value).apply()

    /**
     * A missing value reads as an empty string, never null.
     */
    var memoryInfoJson: String
        get() = prefs.getString("key_memory_info_json", null) ?: ""
        set(value) = prefs.edit().putString("key_memory_info_json", value).apply()

    /**
     * Defaults to -1 when never written, while the other numeric keys default to 0.
     */
    var dumpHeapResult: Int
        get() = prefs.getInt("key_dump_heap_result", -1)
        set(value) = prefs.edit().putInt("key_dump_heap_result", value).apply()
}
