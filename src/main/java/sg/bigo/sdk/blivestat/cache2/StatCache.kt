/*
 * Keeps a size-capped list of byte-array entries in memory and mirrors it to a file. The singleton
 * loads that file at construction and trims it if it is too long. Each later cacheData call adds
 * to the list, then either appends the one chunk to the file or, after a trim, rewrites the whole
 * file. Every change to the list happens under a single lock.
 */
package sg.bigo.sdk.blivestat.cache2

import java.util.HashMap
import java.util.LinkedList
import sg.bigo.common.AppContext
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import sg.bigo.sdk.blivestat.bytes.EmptyBytes
import sg.bigo.sdk.blivestat.config.StatisGlobalConfig
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo
import sg.bigo.sdk.blivestat.utils.StatisFileUtils

/**
 * The constructor is private; getInstance returns the one instance created inside InstanceHolder.
 */
class StatCache private constructor() {

    companion object {
        private val instance = InstanceHolder.getInstance()
        @JvmStatic
        fun getInstance() = instance
    }

    private object InstanceHolder {
        private val cache = StatCache()
        fun getInstance() = cache
    }

    private val maxEntries = 2000
    private val trimRatio = 0.25f

    private var entries = LinkedList<ByteArray>()

    private val lock = Any()

    private var enabled = true

    /**
     * When the global config flag is off, the file name carries the app id, so each app id gets
     * its own cache file.
     */
    private val cacheInfoFileName = run {
        if (StatisGlobalConfig.isEnabled()) {
            "statsdk_cache_info_file_v2tcp"
        } else {
            "statsdk_cache_info_file_v2tcp_${StatisGlobalConfig.getAppId()}"
        }
    }

    /**
     * needSave is read after the lock is released, so the rewrite of the loaded and trimmed list
     * runs outside the synchronized block.
     */
    init {
        var needSave = false
        synchronized(lock) {
            entries = StatisFileUtils.readChunks(AppContext.getContext(), cacheInfoFileName)
            needSave = trimIfOverLimit()
        }
        if (needSave) {
            StatisFileUtils.writeChunks(AppContext.getContext(), entries, cacheInfoFileName)
        }
    }

    /**
     * Must be called while holding lock. It returns true only when entries were dropped, which
     * tells the caller that the file no longer matches the list and must be rewritten.
     */
    private fun trimIfOverLimit(): Boolean {
        if (entries.size > maxEntries) {
            // With 2000 and 0.25 this is 500, so a list of 2001 entries shrinks to 1501.
            val deleteCount = (maxEntries * trimRatio).toInt()
            // Drop the oldest entries
            entries.subList(0, deleteCount).clear()
            // Report to BLiveStat
            val extra = HashMap<String, String>(1)
            extra["delete_count"] = deleteCount.toString()
            BLiveStatisSDK.instance().reportGeneralEventDefer("0501041", extra)

            return true
        }
        return false
    }

    fun cacheEvent(eventMap: Map<String, String>, eventId: String) {
        cacheData(data = EmptyBytes.emptyBytes())
    }

    fun cacheInfo(info: BaseStaticsInfo) {
        cacheData(data = EmptyBytes.emptyPayload())
    }

    /**
     * After a trim the whole list is rewritten; otherwise only the new chunk is appended to the
     * file. Both happen under lock, so the file follows the list in order.
     */
    fun cacheData(data: ByteArray) {
        var trimmed = false
        synchronized(lock) {
            // New data goes to the tail, which is why clearing from index 0 removes the oldest
            // entries.
            entries.add(data)
            trimmed = trimIfOverLimit()

            if (trimmed) {
                StatisFileUtils.writeChunks(AppContext.getContext(), entries, cacheInfoFileName)
            } else {
                StatisFileUtils.appendChunk(AppContext.getContext(), data, cacheInfoFileName)
            }
        }
    }
}
