package com.ralsavo.produce.record

import com.ralsavo.produce.R
import com.ralsavo.ui.dialog.CommonDialog
import com.ralsavo.util.permission.PermissionSettings
import com.ralsavo.util.permission.PermissionUtil

internal class GoToSettingDialogProvider(
    private val activity: AudioRecordActivity
) : () -> CommonDialog {
    /**
     * Same click logic as PermissionDialogProvider; only the right button text differs, so change
     * both together.
     */
    override fun invoke(): CommonDialog {
        return CommonDialog(activity).apply {
            setup(
                title = activity.getString(R.string.produce_permissions),
                content = activity.getString(R.string.produce_record_audio_permission),
                rightBtnText = activity.getString(R.string.produce_go_to_setting),
                onRightBtnClick = {
                    if (PermissionUtil.shouldShowRationale(
                            activity,
                            AudioRecordActivity.getRecordPermissions(activity)
                        )
                    ) {
                        // When shouldShowRationale is true, the user goes to system settings
                        // instead of starting.
                        PermissionSettings.openSettings(activity)
                    } else {
                        // Cancel finishes the whole activity, not just the dialog.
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
