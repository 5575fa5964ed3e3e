/*
 * Builds the dialog that asks the user to confirm ending the recording. Confirming ends the take
 * through the activity's record context and sets the page session mode to 1 when a session exists.
 * A dismissal whose flag is false reports code 117 instead.
 */
package com.ralsavo.produce.record

import com.ralsavo.component.stat.ComponentStat
import com.ralsavo.component.stat.StatManager
import com.ralsavo.produce.R
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.ui.dialog.CommonDialog
import com.ralsavo.util.headset.HeadSetUtil
import sg.bigo.common.AppContext

/**
 * 结束录制的弹窗
 */
internal class FinishDialogProvider(
    private val activity: AudioRecordActivity
) : () -> CommonDialog {
    /**
     * Confirming finishes the take first, then reports code 116 with the headset field set to 1 or
     * 2.
     */
    override fun invoke(): CommonDialog {
        return CommonDialog(activity).apply {
            // The confirm callback reads the headset state when it is clicked, through the
            // application context rather than the activity.
            configDialogInfo(
                content = activity.getString(R.string.produce_sure_to_finish),
                confirmBtnTextContent = activity.getString(R.string.produce_finish),
                confirmCb = {
                    activity.recordContext.finishRecord()

                    val pageSession = StatManager.getSession()
                    pageSession?.mode = 1
                    ProduceStat.setAction(116)
                    val stat = ProduceStat.actionStat()
                    val context = AppContext.getContext()
                    // 1: headset plugged in, 2: no headset
                    stat.put("headset", if (!HeadSetUtil.isHeadsetConnected(context)) 2 else 1)
                    ComponentStat.report(stat)
                },
                dismissCb = {
                    if (!it) {
                        // Code 117 is reported only for a dismissal whose flag is false, so it
                        // stays apart from the confirm report.
                        ProduceStat.setAction(117)
                        ComponentStat.report(ProduceStat.actionStat())
                    }
                }
            )
            // Tapping outside the dialog closes it too.
            setCanceledOnTouchOutside(true)
        }
    }
}
