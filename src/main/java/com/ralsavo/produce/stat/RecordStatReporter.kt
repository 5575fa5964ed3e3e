/*
 * Holds one current recording session as a StatEvent under a single event id, and builds each
 * screen event as a copy of the session's parameters plus an action. Both initSession and the
 * Session setters act on the nullable session, so newSession has to run first for them to record
 * anything. With no session, events still go out, carrying only the action and any extras. Extras
 * added through setExtras are put into the next event built and then dropped.
 */
package com.ralsavo.produce.stat

import com.ralsavo.component.stat.StatEvent
import com.ralsavo.component.stat.StatManager

/** The stats of one recording: the session (what is sung, from where, how far it got) and the events of the screen. */
object RecordStatReporter {
    class Session : StatEvent(EVENT) {
        fun setVolume(volume: Int) = put("volume", volume)
        fun setPageStep(step: PageStep) = put("page_step", step.ordinal)
        fun setExitStep(step: RecordExitStep) = put("exit_step", step.ordinal)
        fun setOriginDuetId(id: Long) = put("origin_duet_id", id)
        fun setPersonType(type: Int) = put("person_type", type)
        fun setRecordSource(source: RecordSource) = put("record_source", source.ordinal)
        fun setItemId(id: Long) = put("item_id", id)
        fun setItemType(type: Int) = put("item_type", type)
    }

    private const val EVENT = "0105002"
    private var session: Session? = null
    /**
     * Keeps insertion order. It is cleared by newSession and again each time event consumes it.
     */
    private val extras = LinkedHashMap<String, String>()
    private var clickAction = 0
    private var closeOrFinish = 0

    fun newSession() {
        session = Session()
        extras.clear()
        StatManager.start()
    }

    fun initSession(fromTabId: Int, itemId: Long, itemType: Int, singSource: Int, onelink: String?) {
        // Does nothing when newSession has not run, because every put is a null-safe call on
        // session.
        session?.put("from_tab_id", fromTabId)?.put("item_id", itemId)?.put("item_type", itemType)
            ?.put("sing_source", singSource)?.put("activity_onelink", onelink)
    }

    fun session(): Session? = session

    /**
     * Returns the stored value as text, or an empty string when there is no session or no item_id.
     */
    fun itemIdText() = session?.params?.get("item_id") ?: ""

    fun itemTypeText() = session?.params?.get("item_type") ?: ""

    fun setExtras(map: Map<String, String>) {
        extras.putAll(map)
    }

    fun setClickAction(action: Int) {
        clickAction = action
    }

    fun setCloseOrFinish(value: Int) {
        closeOrFinish = value
    }

    /** An event [action] of the session, with its parameters and the extras set since the last one. */
    fun event(action: Int): StatEvent = StatEvent(EVENT, LinkedHashMap(session?.params ?: emptyMap<String, String>()))
        .put("action", action).apply { params.putAll(extras); extras.clear() }

    fun errorReporter(code: Int) = event(9).put("error_code", code)

    fun enterReporter(step: Int) = event(1).put("enter_step", step)

    /**
     * Uses the last click action and close-or-finish value set. Both start at 0, and newSession
     * does not reset them, so they carry over into later sessions.
     */
    fun clickReporter() = event(clickAction).put("close_or_finish", closeOrFinish)

    fun feedbackReporter(source: Int) = event(701).put("feedback_source", source)
}
