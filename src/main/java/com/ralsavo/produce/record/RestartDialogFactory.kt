package com.ralsavo.produce.record

import com.ralsavo.produce.R
import com.ralsavo.ui.dialog.CommonDialog

/**
 * Lazy factory for the "restart recording" confirmation dialog of [AudioRecordActivity].
 */
internal class RestartDialogFactory(
    internal val activity: AudioRecordActivity
) : Function0<CommonDialog> {
    override fun invoke(): CommonDialog = CommonDialog(activity).apply {
        // Confirming restarts; going away without it only reports (code 404).
        configDialogInfo(
            content = activity.getString(R.string.produce_sure_to_restart),
            confirmBtnTextContent = activity.getString(R.string.produce_restart),
            confirmCb = RestartDialogConfirmListener(this@RestartDialogFactory),
            dismissCb = RestartDialogCheckedListener
        )
    }
}
