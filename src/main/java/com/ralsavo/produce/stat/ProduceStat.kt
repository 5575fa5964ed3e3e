package com.ralsavo.produce.stat

import com.ralsavo.component.stat.StatEvent

/** The produce screens' stat events, built on the recording's session ([RecordStatReporter]). */
object ProduceStat {
    /** How far the recording got, reported when a step is reached. */
    class ExitStat {
        fun report(step: RecordExitStep) {
            RecordStatReporter.session()?.setExitStep(step)
            RecordStatReporter.event(502).put("exit_step", step.ordinal).report()
        }
    }

    private var action = 0
    private var statKey = 0

    fun setAction(action: Int) {
        this.action = action
    }

    fun actionStat(): StatEvent = RecordStatReporter.event(action)

    fun recordStat(action: Int): StatEvent = RecordStatReporter.event(action)

    fun recordStat(): RecordStatReporter.Session? = RecordStatReporter.session()

    fun recordExitStat(): ExitStat? = RecordStatReporter.session()?.let { ExitStat() }

    fun reportEvent(action: Int) = setAction(action)

    /** The last action with the record state [state] and, when given, its [result]. */
    fun statParams(state: Int?, result: Int? = null): StatEvent = actionStat().put("record_state", state).put("result", result)

    fun getStatKey(key: Int): StatEvent {
        statKey = key
        return currentStatKey()
    }

    fun currentStatKey(): StatEvent = RecordStatReporter.event(statKey)
}
