package com.ralsavo.home.stat

import com.ralsavo.component.stat.EventReporter

/**
 * Taps on the entrances of home (13: the ring entrance, with its activity).
 */
object HomeEntranceStat : EventReporter("home_entrance") {
    private val activityId = ParamSetter("activity_id")

    fun report(action: Int, id: Long?) {
        activityId.value = id
        actionParam.setValue(action).report()
    }
}
