package com.ralsavo.profile.report

import com.ralsavo.component.stat.EventReporter

/** The follow page's events: a tab shown (1), its list shown (2), a row opened (3), an invite step (4). */
object ProfileReporter : EventReporter("profile_follow") {
    override val tag: String
        get() = "ProfileReporter"

    private val tab = ParamSetter("tab")
    private val tabItemCount = ParamSetter("tab_item_cnt")
    private val source = ParamSetter("source_id")
    private val target = ParamSetter("target_uid")
    private val own = ParamSetter("own_profile")

    private fun report(action: Int, tabId: Int, tabItemCnt: Int, sourceId: Int?, targetUID: Any?, ownProfile: Boolean?) {
        actionParam.value = action
        tab.value = tabId
        tabItemCount.value = tabItemCnt
        source.value = sourceId
        target.value = targetUID
        own.value = ownProfile?.let { if (it) 1 else 0 }
        report()
    }

    fun reportTabShow(tabId: Int, tabItemCnt: Int, ownProfile: Boolean) = report(1, tabId, tabItemCnt, null, null, ownProfile)

    fun reportListShow(tabId: Int, tabItemCnt: Int, sourceId: Int?, ownProfile: Boolean) = report(2, tabId, tabItemCnt, sourceId, null, ownProfile)

    fun reportItemClick(tabId: Int, tabItemCnt: Int, sourceId: Int, targetUID: Long, ownProfile: Boolean) =
        report(3, tabId, tabItemCnt, sourceId, targetUID, ownProfile)

    fun reportInvite(tabId: Int, tabItemCnt: Int, sourceId: Int, targetUID: String) = report(4, tabId, tabItemCnt, sourceId, targetUID, null)
}
