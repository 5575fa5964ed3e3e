package com.ralsavo.stat

import com.ralsavo.component.stat.EventReporter

/*
 * 弹窗的打点
 * 设置相关值
 *
 */
object PopStat: EventReporter("01110001") {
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
     * Values persist between reports. The stat value goes under whichever key was passed last, and
     * is left out until a key has been set.
     */
    override fun fillParams(data: HashMap<String, String>) {
        super.fillParams(data)
        data[pageNameKey.key] = pageNameValue.toString()
        data[popScenesKey.key] = popScenesValue.toString()
        valueKey?.let {
            data[it.key] = statValue.toString()
        }
        // A null entrance status is left out of the report.
        entranceStatus?.let {
            data[entranceStatusKey.key] = it.toString()
        }
    }
}
