/*
 * Base class for recommend-page reporters: it holds named ParamSetter fields and lets subclasses
 * stage the shared fields before they call report.
 */
package com.ralsavo.component.stat

import com.ralsavo.stat.DailyReporter
import java.util.HashMap

/**
 * 推荐页扩展字段：dispatch_id、refer、entry_type、extract_info、resource_ids 等
 */
open class RecommendBaseReporter(private val recommendEventId: String): EventReporter(recommendEventId) {

    enum class ReferType {
        MOMENT,
        SEARCH,
        ME
    }

    /**
     * Each ParamSetter carries the key that appears in the report. Callers reach dispatch_id,
     * refer, resource_ids and stay_time through the getters below, while reportEvent sets refer,
     * duet_id, song_id, list_pos, type, one_link_url and entry_type.
     */
    private val dispatchId = ParamSetter("dispatch_id")
    private val refer = ParamSetter("refer")
    private val entryType = ParamSetter("entry_type")
    private val extractInfo = ParamSetter("extract_info")
    private val resourceIds = ParamSetter("resource_ids")
    private val stayTime = ParamSetter("stay_time")
    private val isRefresh = ParamSetter("is_refresh")
    private val oneLinkUrl = ParamSetter("one_link_url")
    private val duetId = ParamSetter("duet_id")
    private val songId = ParamSetter("song_id")
    private val listPos = ParamSetter("list_pos")
    private val type = ParamSetter("type")

    fun getDispatchId(): ParamSetter {
        return dispatchId
    }

    fun getRefer(): ParamSetter {
        return refer
    }

    fun getResourceIds(): ParamSetter {
        return resourceIds
    }

    fun getStayTime(): ParamSetter {
        return stayTime
    }

    /**
     * Only stages values and sends nothing; a null argument leaves that field's setter untouched,
     * and subclasses call report() afterwards.
     */
    fun reportEvent(refer: String? = null, duetId: Long? = null, songId: Long? = null, listPos: Int? = null, type: String? = null) {
        refer?.let {
            this.refer.setValue(refer)
        }

        duetId?.let {
            this.duetId.setValue(duetId)
        }

        songId?.let {
            this.songId.setValue(songId)
        }

        listPos?.let {
            this.listPos.setValue(listPos)
        }

        type?.let {
            this.type.setValue(type)
        }

        // On every call, one_link_url and entry_type are copied from DailyReporter's last values
        // whenever those are non-null.
        DailyReporter.lastReport?.let {
            oneLinkUrl.setValue(it)
        }

        DailyReporter.lastFlag?.let {
            entryType.setValue(it)
        }

    }

    /**
     * Declared final so subclasses cannot change how params are filled; it only delegates to
     * EventReporter.
     */
    final override fun fillParams(params: HashMap<String, String>) {
        super.fillParams(params)
    }
}
