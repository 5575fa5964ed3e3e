package com.ralsavo.component.push.localpush

import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.component.stat.EventReporter

/**
 * Reports one local-push event, action 1 when shown and 2 on the click path, along with typeId,
 * seqId and whether the app is in the foreground.
 */
object LocalPushStat : EventReporter("01107002") {

    private val msgTypeParam = ParamSetter("msg_type")
    private val seqIdParam = ParamSetter("seq_id")
    private val uiAliveParam = ParamSetter("uialive")

    fun report(action: Int, bean: LocalPushBean) {
        actionParam.value = action
        msgTypeParam.value = bean.typeId
        seqIdParam.value = bean.seqId
        uiAliveParam.value = if (AppLifecycleManager.isInForeground) 1 else 0

        report()
    }
}
