/*
 * Reports popup and guide events in two ways. setValues or setValuesWithStatus stores a page, a
 * scene, one value and an optional entrance status, and fillParams adds these to every report's
 * data. The report methods set the action, pop or guide type and page through parameter setters,
 * then call report(). reportAction skips the setters and writes raw strings straight into params.
 */
package com.ralsavo.stat

import com.ralsavo.component.stat.EventReporter

/*
 * 弹窗的打点
 * 设置相关值
 *
 */
object PopStat : EventReporter("01110001") {
    private val pageNameKey = ParamSetter("page_name")
    private val popScenesKey = ParamSetter("pop_scenes")
    @JvmStatic
    val closeTypeKey = ParamSetter("close_type")
    private val entranceStatusKey = ParamSetter("entrance_status")
    @JvmStatic
    val flowerNumKey = ParamSetter("flower_num")
    @JvmStatic
    val popIdKey = ParamSetter("pop_id")
    @JvmStatic
    val tipIdKey = ParamSetter("tip_id")
    @JvmStatic
    val dynamicIdKey = ParamSetter("dynamic_id")
    private var pageNameValue = 0
    private var popScenesValue = 0
    private var statValue = 0
    private var entranceStatus: Int? = null
    /**
     * The caller chooses this key, for example one of the public keys such as closeTypeKey or
     * popIdKey. statValue is written under it.
     */
    private var valueKey: ParamSetter? = null
    @JvmStatic
    fun setValues(pageName: Int, popScenes: Int, statValue: Int, valueKey: ParamSetter) {
        setValuesWithStatus(pageName, popScenes, statValue, valueKey, null)
    }
    @JvmStatic
    fun setValuesWithStatus(pageName: Int, popScenes: Int, statValue: Int, valueKey: ParamSetter, status: Int?) {
        this.pageNameValue = pageName
        this.popScenesValue = popScenes
        this.statValue = statValue
        this.valueKey = valueKey
        this.entranceStatus = status
    }
    /**
     * Runs after super.fillParams, so page_name and pop_scenes take the stored values and
     * overwrite anything already in the data under those keys. The extra value is added only once
     * a key has been stored, and entrance_status only when it is not null. Example: setValues(3,
     * 2, 5, popIdKey) yields page_name=3, pop_scenes=2, pop_id=5.
     */
    override fun fillParams(data: HashMap<String, String>) {
        super.fillParams(data)
        data[pageNameKey.key] = pageNameValue.toString()
        data[popScenesKey.key] = popScenesValue.toString()
        valueKey?.let {
            data[it.key] = statValue.toString()
        }
        entranceStatus?.let {
            data[entranceStatusKey.key] = it.toString()
        }
    }

    private val popTypeParam = ParamSetter("pop_type")
    val typeKey get() = popTypeParam
    private val guideTypeParam = ParamSetter("guide_type")
    private val popCloseTypeParam = ParamSetter("pop_close_type")
    private val guideCloseTypeParam = ParamSetter("guide_close_type")
    private val activityIdParam = ParamSetter("activity_id")

    /**
     * The page name is fixed to "8" here, whatever was stored.
     */
    fun reportAction(action: Int, popType: Int) {
        params.put("action", action.toString())
        params.put("page_name", "8")
        params.put("pop_type", popType.toString())
        report()
    }

    fun reportGuideShow(pageName: Int) {
        actionParam.value = 4
        pageNameKey.value = pageName
        guideTypeParam.value = 1
        report()
    }

    /**
     * Same as reportGuideShow, but with action 6 and guide close type 1.
     */
    fun reportGuideClose(pageName: Int) {
        actionParam.value = 6
        pageNameKey.value = pageName
        guideTypeParam.value = 1
        guideCloseTypeParam.value = 1
        report()
    }

    /**
     * activity_id is set to null by each of show, dismiss and close.
     */
    fun reportPopShow(popType: Int, pageName: Int) {
        actionParam.value = 1
        popTypeParam.value = popType
        pageNameKey.value = pageName
        activityIdParam.value = null
        report()
    }

    fun reportPopDismiss(popType: Int, pageName: Int) {
        actionParam.value = 2
        popTypeParam.value = popType
        pageNameKey.value = pageName
        activityIdParam.value = null
        report()
    }

    fun reportPopClose(popType: Int, pageName: Int, closeType: Int) {
        actionParam.value = 3
        popTypeParam.value = popType
        pageNameKey.value = pageName
        activityIdParam.value = null
        popCloseTypeParam.value = closeType
        report()
    }
}
