package com.ralsavo.produce.record

import com.ralsavo.produce.R
import com.ralsavo.ui.dialog.CommonDialog
import com.ralsavo.util.permission.PermissionSettings
import com.ralsavo.util.permission.PermissionUtil

internal class PermissionDialogProvider(
    private val activity: AudioRecordActivity
) : () -> CommonDialog {
    /**
     * No setCancelableOutside call here, unlike the exit and finish dialogs.
     */
    override fun invoke(): CommonDialog {
        return CommonDialog(activity).apply {
            setup(
                title = activity.getString(R.string.produce_permissions),
                content = activity.getString(R.string.produce_record_audio_permission),
                rightBtnText = activity.getString(R.string.produce_allow),
                onRightBtnClick = {
                    if (PermissionUtil.shouldShowRationale(
                            activity,
                            AudioRecordActivity.getRecordPermissions(activity)
                        )
                    ) {
                        // When shouldShowRationale is true for the record permissions, the user
                        // goes to system settings instead of starting.
                        PermissionSettings.openSettings(activity)
                    } else {
                        // Otherwise the start is retried through startRecordingIfPermitted.
                        AudioRecordActivity.startRecordingIfPermitted(
                            activity
                        )
                    }
                },
                leftBtnText = activity.getString(R.string.produce_cancel),
                onLeftButtonClick = {
                    activity.finish()
                }
            )
        }
    }
}
