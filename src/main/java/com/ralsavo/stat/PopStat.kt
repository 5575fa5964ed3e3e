package com.ralsavo.stat

import com.ralsavo.component.stat.EventReporter

object PopStat : EventReporter("01110002") {
    private val pageNameParam = ParamSetter("page_name")
    private val popTypeParam = ParamSetter("pop_type")
    private val guideTypeParam = ParamSetter("guide_type")
    private val popCloseTypeParam = ParamSetter("pop_close_type")
    private val guideCloseTypeParam = ParamSetter("guide_close_type")
    private val activityIdParam = ParamSetter("activity_id ")

    /**
     * This writes raw string params directly, with page_name always "8", instead of going through
     * the setters.
     */
    fun reportAction(action: Int, popType: Int) {
        params.put("action", action.toString())
        params.put("page_name", "8")
        params.put("pop_type", popType.toString())
        report()
    }

    fun reportGuideShow(pageName: Int) {
        // Action 4 is guide show and action 6 is guide close. Both use guide type 1.
        actionParam.value = 4
        pageNameParam.value = pageName
        guideTypeParam.value = 1
        report()
    }

    fun reportGuideClose(pageName: Int) {
        actionParam.value = 6
        pageNameParam.value = pageName
        guideTypeParam.value = 1
        guideCloseTypeParam.value = 1
        report()
    }

    fun reportPopShow(popType: Int, pageName: Int) {
        actionParam.value = 1
        popTypeParam.value = popType
        pageNameParam.value = pageName
        // Each pop event sets activity_id to null rather than leaving an earlier value.
        activityIdParam.value = null
        report()
    }

    fun reportPopDismiss(popType: Int, pageName: Int) {
        actionParam.value = 2
        popTypeParam.value = popType
        pageNameParam.value = pageName
        activityIdParam.value = null
        report()
    }

    /**
     * Action 3 is the only pop event that carries a close type.
     */
    fun reportPopClose(popType: Int, pageName: Int, closeType: Int) {
        actionParam.value = 3
        popTypeParam.value = popType
        pageNameParam.value = pageName
        activityIdParam.value = null
        popCloseTypeParam.value = closeType
        report()
    }
}
