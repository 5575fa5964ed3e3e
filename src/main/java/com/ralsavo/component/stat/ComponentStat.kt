package com.ralsavo.component.stat

/** A stat event of the app's parts: its id and parameters, sent with [report]. */
open class StatEvent(val id: String, val params: MutableMap<String, String> = LinkedHashMap()) {
    fun put(key: String, value: Any?) = apply { if (value != null) params[key] = value.toString() }

    fun report() = StatReporter.reportEventDefer(id, params)
}

/** Reports the stat events the parts build. */
object ComponentStat {
    fun report(event: StatEvent?) {
        event?.report()
    }
}

/** The stat of the page shown now (its item, where it came from, how long it stayed), sent by [save]. */
object StatManager {
    class PageStat : StatEvent("0105001") {
        var status: Int = 0
            set(value) { field = value; put("status", value) }
        var mode: Int = 0
            set(value) { field = value; put("mode", value) }

        fun setPosition(position: Int) = put("position", position)
        fun setTabName(name: String?) = put("tab_name", name)
        fun setItemId(id: Long) = put("item_id", id)
        fun setItemType(type: Int) = put("item_type", type)
        fun setFinishState(state: Int) = put("finish_state", state)
        fun setStayTime(millis: Long) = put("stay_time", millis)
    }

    private var page: PageStat? = null

    /** The page's stat; a screen that starts one calls [start]. */
    fun current(): PageStat? = page

    fun getSession(): PageStat? = page

    fun start(): PageStat = PageStat().also { page = it }

    fun save() {
        page?.report()
    }
}

/** Reports the event when there is one. */
fun StatEvent?.report() {
    this?.report()
}
