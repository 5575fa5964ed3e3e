package com.ralsavo.home.stat

import com.ralsavo.component.stat.EventReporter
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.stat.StatReporter as AppStatReporter

/** One load of a list: when it began. */
class MomentLoadStat private constructor(val startMillis: Long) {
    /** The step [step] of the moment list load [seqId]: its start, and its end with the result or a timeout. */
    class Track(private val seqId: Int, private val step: Int) {
        private var begin = 0L

        fun begin() = apply { begin = System.currentTimeMillis() }

        fun end() = report("end", -1, -1)

        fun result(resCode: Int, size: Int) = report("result", resCode, size)

        fun timeout() = report("timeout", 408, -1)

        private fun report(kind: String, resCode: Int, size: Int) = AppStatReporter.reportEventDefer(
            "moment_list_load", mapOf("seq" to seqId.toString(), "step" to step.toString(), "kind" to kind,
                "res_code" to resCode.toString(), "size" to size.toString(), "cost" to (System.currentTimeMillis() - begin).toString())
        )
    }

    companion object {
        private val tracks = HashMap<Int, Track>()

        fun create() = MomentLoadStat(System.currentTimeMillis())

        /** The track of the step [step] of the load [seqId] (the same one for each call). */
        @Synchronized
        fun track(seqId: Int, step: Int): Track = tracks.getOrPut(seqId * 10 + step) { Track(seqId, step) }
    }
}

/** Page shows and list loads of home. */
class StatReporter private constructor() {
    /** A show of the page [pageId]. */
    fun report(pageId: String) = AppStatReporter.reportEventDefer(EVENT_PAGE, mapOf("page" to pageId))

    companion object {
        private const val EVENT_PAGE = "home_page_show"
        private const val EVENT_LOAD = "home_list_load"

        @JvmStatic
        val instance = StatReporter()

        /** A list load of [count] items that took [cost] ms. */
        fun reportLoad(stat: MomentLoadStat?, count: Int, cost: Long) = AppStatReporter.reportEventDefer(
            EVENT_LOAD, mapOf("count" to count.toString(), "cost" to cost.toString(), "start" to (stat?.startMillis ?: 0L).toString())
        )
    }
}

/** The home screen's event: where home was opened from, the song tab's shows, tab clicks and sing clicks. */
object HomeStat2 : EventReporter("home_song_tab") {
    private val from = ParamSetter("home_from")
    private val pageCounter = ParamSetter("page")

    fun setHomeFrom(value: Int) {
        from.value = value
    }

    fun pageCounter() = pageCounter

    fun reportTab(tabId: Int) {
        params["tab_id"] = tabId.toString()
        actionParam.setValue(2).report()
    }

    fun report(success: Boolean, tabId: Int, songId: Long, type: SongType, index: Int) {
        params.putAll(mapOf("success" to success.toString(), "tab_id" to tabId.toString(), "song_id" to songId.toString(),
            "song_type" to type.ordinal.toString(), "index" to index.toString()))
        actionParam.setValue(3).report()
    }
}

/**
 * The share-to-IMO dialog of home: its show (601) and confirm (602); and the search screen: its show (page 3), a
 * keyword searched (from a suggestion: source 7, or as typed: 8), its songs shown (12) and a song sung from them (13).
 */
object HomeStat : EventReporter("home_share") {
    val action = actionParam
    private val page = ParamSetter("page")
    private val source = ParamSetter("source")
    private val position = ParamSetter("position")
    private val keyword = ParamSetter("keyword")
    private val selectedKeyword = ParamSetter("selected_keyword")
    private val index = ParamSetter("index")
    private val count = ParamSetter("count")
    private val param = ParamSetter("param")
    private val songId = ParamSetter("song_id")
    private val tabId = ParamSetter("tab_id")
    private val tabName = ParamSetter("tab_name")
    private val statParams = ParamSetter("stat_params")
    private val resultIndex = ParamSetter("result_index")

    fun setDuetId(duetId: Long) {
        params["duet_id"] = duetId.toString()
    }

    fun action() = actionParam
    fun source() = source
    fun position() = position
    fun keyword() = keyword
    fun selectedKeyword() = selectedKeyword
    fun index() = index
    fun count() = count
    fun param() = param
    fun songId() = songId
    fun tabId() = tabId
    fun tabName() = tabName
    fun statParams() = statParams
    fun resultIndex() = resultIndex

    /** The page shown (3: the search screen). */
    fun pageStat() = PageStat

    object PageStat {
        fun report(pageId: Int) = page.set(pageId)
    }
}
