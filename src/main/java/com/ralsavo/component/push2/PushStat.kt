/*
 * Reports push-notification events under event id 01107001. Each report method makes a new
 * PushEvent and sets an action code plus at most one extra field. It then merges in parameters,
 * taken from PushReportParams.buildReportParams or, for clicks, from the caller's map, logs them
 * and reports at once with deferred = false. buildPushParams separately builds a plain string map
 * that describes one push.
 */
package com.ralsavo.component.push2

import com.ralsavo.component.stat.EventReporter
import com.ralsavo.util.SLog

import sg.bigo.common.AppContext

/**
 *  推送统计
 */
object PushStat {
    /**
     * Each report method sends exactly one of these codes as its action value.
     */
    private const val ACTION_RECEIVE_PUSH = 1
    private const val ACTION_CLICK_PUSH = 2
    private const val ACTION_FILTER_PUSH = 3
    private const val ACTION_SHOW_ERROR = 4
    private const val ACTION_SHOW_PUSH = 6//图片 消息上报
    private const val ACTION_ERROR_PUSH = 7//错误推送上报

    /**
     * 是否收到
     */
    @JvmStatic
    fun reportReceivePush(pushInfo: PushInfoStruct?, source: Int) {
        PushEvent().let {
            it.actionParam.setValue(ACTION_RECEIVE_PUSH)
            it.params.putAll(
                PushReportParams.buildReportParams(pushInfo, source)
            )
            // The log line repeats the event id, the action and the merged params for tracing.
            SLog.info(
                "NotificationStat",
                "reportReceivePush eventId = [01107001], action = [${ACTION_RECEIVE_PUSH}]," +
                        " params = [${it.params}]"
            )
            it.report(deferred = false)
        }
    }

    /**
     * 点击了
     */
    @JvmStatic
    fun reportClickPush(extras: Map<String, String>) {
        // Click reports skip buildReportParams, and the caller's extras map is copied into params
        // as it is.
        PushEvent().let {
            it.actionParam.setValue(ACTION_CLICK_PUSH)
            it.params.putAll(extras)
            SLog.info(
                "NotificationStat",
                "reportClickPush eventId = [01107001], action = [${ACTION_CLICK_PUSH}]," +
                        " params = [${it.params}]"
            )
            it.report(deferred = false)
        }
    }

    /**
     * 统计过滤
     */
    @JvmStatic
    fun reportPushFilter(push: PushInfoStruct?, source: Int, keyFilterType: Int) {
        PushEvent().let {
            it.actionParam.setValue(ACTION_FILTER_PUSH)
            // keyFilterType is sent as filter_type alongside the common push params.
            it.filterType.setValue(keyFilterType)
            it.params.putAll(
                PushReportParams.buildReportParams(push, source)
            )
            SLog.info(
                "NotificationStat",
                "reportPushFilterPush eventId = [01107001]," +
                        " action = [${ACTION_FILTER_PUSH}]," +
                        " keyFilterType = [${keyFilterType}]," +
                        " params = [${it.params}]"
            )
            it.report(deferred = false)
        }
    }

    /**
     * 展示错误
     */
    @JvmStatic
    fun reportShowError(push: PushInfoStruct?, source: Int) {
        PushEvent().let {
            it.actionParam.setValue(ACTION_SHOW_ERROR)
            // Show errors always send 100 as error_type, while reportPushError lets the caller
            // choose the code.
            it.errorType.setValue(100)
            it.params.putAll(
                PushReportParams.buildReportParams(push, source)
            )
            SLog.info(
                "NotificationStat",
                "reportShowError eventId = [01107001]," +
                        " action = [${ACTION_SHOW_ERROR}]," +
                        " keyErrorType = [100]," +
                        " params = [${it.params}]"
            )
            it.report(deferred = false)
        }
    }

    /**
     * 是 图片推送显示
     */
    @JvmStatic
    fun reportPushShow(push: PushInfoStruct?, source: Int, keyPicLoad: Int) {
        PushEvent().let {
            it.actionParam.setValue(ACTION_SHOW_PUSH)
            // keyPicLoad is sent unchanged as pic_load.
            it.picLoad.setValue(keyPicLoad)
            it.params.putAll(
                PushReportParams.buildReportParams(
                    push,
                    source
                )
            )
            SLog.info(
                "NotificationStat",
                "reportPushShow eventId = [01107001]," +
                        " action = [${ACTION_SHOW_PUSH}]," +
                        " keyPicLoad = [${keyPicLoad}]," +
                        " params = [${it.params}]"
            )
            it.report(deferred = false)
        }
    }

    /**
     * 是 推送错误
     */
    @JvmStatic
    fun reportPushError(push: PushInfoStruct?, source: Int, keyErrorType: Int) {
        PushEvent().let {
            it.actionParam.setValue(ACTION_ERROR_PUSH)
            it.params.putAll(
                PushReportParams.buildReportParams(
                    push,
                    source
                )
            )
            // Here the extra field is set after the params are merged, while the other methods set
            // it before.
            it.errorType.setValue(keyErrorType)
            SLog.info(
                "NotificationStat",
                "reportPushError eventId = [01107001]," +
                        " action = [${ACTION_ERROR_PUSH}]," +
                        " keyErrorType = [${keyErrorType}]," +
                        " params = [${it.params}]"
            )
            it.report(deferred = false)
        }
    }

    /**
     * Fixes the event id 01107001; the three setters add the optional filter_type, error_type and
     * pic_load fields used by the report methods above.
     */
    private class PushEvent() : EventReporter("01107001") {
        val filterType = ParamSetter("filter_type")
        val errorType = ParamSetter("error_type")
        val picLoad = ParamSetter("pic_load")
    }


    /**
     * 构造Map
     */
    @JvmStatic
    fun buildPushParams(
        msgType: Int?, seqId: Long?, contentType: Int?, strPushUrl: String?, pushType: Int?
    ): HashMap<String, String> {
        // uialive is "1" when no activity is alive, else "0".
        val strAppState = if (!AppContext.isUiAlive()) "1" else "0"
        // Values pass through string templates, so a null argument becomes the text "null";
        // push_url does the same through the + "" concatenation, and show_type is always "0".
        return hashMapOf(
            "msg_type" to "$msgType",
            "seq_id" to "$seqId",
            "content_type" to "$contentType",
            "push_url" to strPushUrl + "",
            "push_type" to "$pushType",
            "uialive" to strAppState,
            "show_type" to "0"
        )
    }
}
