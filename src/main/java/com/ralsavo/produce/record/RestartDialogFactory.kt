package com.ralsavo.produce.record

import com.ralsavo.produce.R
import com.ralsavo.ui.dialog.CommonDialog

/**
 * Lazy factory for the "restart recording" confirmation dialog of [AudioRecordActivity].
 */
private class RestartDialogFactory(
    private val activity: AudioRecordActivity
) : Function0<CommonDialog> {
    override fun invoke(): CommonDialog = CommonDialog(activity).apply {
        // The cancel slot carries the restart label and runs RestartConfirmAction, while the
        // confirm slot runs RestartCancelAction.
        setup(
            msg = activity.getString(R.string.produce_sure_to_restart),
            cancelText = activity.getString(R.string.produce_restart),
            cancelListener = RestartConfirmAction(this@RestartDialogFactory),
            confirmListener = RestartCancelAction
        )
    }
}
