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
     * Confirming stops recording first, then reports code 116 with the headset field set to 1 or
     * 2.
     */
    override fun invoke(): CommonDialog {
        return CommonDialog(activity).apply {
            setup(
                content = activity.getString(R.string.produce_sure_to_finish),
                rightBtnText = activity.getString(R.string.produce_finish),
                onRightBtnClick = {
                    AudioRecordActivity.getViewModel(activity).stopRecording()

                    val pageSession = StatManager.getSession()
                    pageSession?.mode = 1
                    ProduceStat.code = 116
                    ProduceStat.reset()
                    val stat = ProduceStat.obtainStat()
                    val headsetField = ProduceStat.headsetField()
                    val context = AppContext.getContext()
                    // 1: headset plugged in, 2: no headset
                    headsetField.setValue(if (!HeadSetUtil.isHeadsetConnected(context)) 2 else 1)
                    ComponentStat.report(stat)
                },
                onRightCheckbox = {
                    if (!it) {
                        // Same order as the confirm path: set the code, then reset(), then
                        // obtainStat().
                        ProduceStat.code = 117
                        ProduceStat.reset()
                        ComponentStat.report(ProduceStat.obtainStat())

                        // Unlike the exit dialog, this does not check that recording started; only
                        // hasRecording() guards finishRecording(1).
                        if (AudioRecordActivity.getViewModel(activity).hasRecording()) {
                            AudioRecordActivity.getViewModel(activity).finishRecording(1)
                        }
                    }
                }
            )
            // Tapping outside the dialog dismisses it.
            setCancelableOutside(true)
        }
    }
}
