package com.ralsavo.home.stat

import com.ralsavo.component.stat.EventReporter

/** The moment page's event: its shows and hides, tab shows, list loads, resumes, follows and flowers. */
object MomentStat : EventReporter("home_moment") {
    fun reportShow(userSeen: Boolean, moreThanTwo: Boolean, enableAbTest: Boolean, tabId: Int) {
        params.putAll(mapOf("user_seen" to userSeen.toString(), "more_than_two" to moreThanTwo.toString(),
            "ab_test" to enableAbTest.toString(), "tab_id" to tabId.toString()))
        actionParam.setValue(1).report()
    }

    fun reportHide(tabId: Int) {
        params["tab_id"] = tabId.toString()
        actionParam.setValue(2).report()
    }

    /** A follow or unfollow of [uid], the singer of [duetId] ([isOther]: not the user), on the tab [tabId]. */
    fun reportFollow(duetId: Long, uid: Long, isOther: Boolean, tabId: Int) {
        params.putAll(mapOf("duet_id" to duetId.toString(), "uid" to uid.toString(), "is_other" to isOther.toString(),
            "tab_id" to tabId.toString()))
        actionParam.setValue(6).report()
    }

    /** The page's loads: [report] one of [count] moments, [newCount] of them the user's own, that took [cost] ms. */
    val loadReporter = LoadStatReporter

    object LoadStatReporter {
        fun report(newCount: Int, count: Int, cost: Long, tab: Int, steps: String) {
            params.putAll(mapOf("new_count" to newCount.toString(), "count" to count.toString(), "cost" to cost.toString(),
                "tab_id" to tab.toString(), "steps" to steps))
            actionParam.setValue(3).report()
        }

        fun reportResume(taskTipVisible: Boolean, dotVisible: Boolean) {
            params.putAll(mapOf("task_tip" to taskTipVisible.toString(), "dot" to dotVisible.toString()))
            actionParam.setValue(4).report()
        }
    }

    object CommonStatReporter {
        /** A show of the tab at [position], its id told by [tabId]. */
        fun reportMomentTabShow(position: Int, tabId: (Int) -> Int) {
            params["tab_id"] = tabId(position).toString()
            actionParam.setValue(5).report()
        }
    }
}
