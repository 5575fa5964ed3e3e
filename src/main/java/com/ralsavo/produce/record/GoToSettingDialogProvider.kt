/*
 * Builds the audio-recording permission dialog with a button that leads to settings. Confirming
 * checks the activity's required permissions. If a rationale should be shown, the app's settings
 * are opened. Otherwise the activity tries to start recording, and cancel finishes the activity.
 */
package com.ralsavo.produce.record

import com.ralsavo.produce.R
import com.ralsavo.ui.dialog.CommonDialog
import com.ralsavo.util.permission.PermissionUtils2
import com.ralsavo.util.permission.PermissionRequest

internal class GoToSettingDialogProvider(
    private val activity: AudioRecordActivity
) : () -> CommonDialog {
    override fun invoke(): CommonDialog {
        return CommonDialog(activity).apply {
            configDialogInfo(
                title = activity.getString(R.string.produce_permissions),
                content = activity.getString(R.string.produce_record_audio_permission),
                confirmBtnTextContent = activity.getString(R.string.produce_go_to_setting),
                confirmCb = {
                    if (PermissionRequest.shouldShowRationale(
                            activity,
                            activity.requiredPermissions
                        )
                    ) {
                        PermissionUtils2.openAppSettings(activity)
                    } else {
                        // When no rationale is due, recording is retried in place instead of
                        // sending the user to settings.
                        activity.startRecordingIfPermitted()
                    }
                },
                cancelBtnText = activity.getString(R.string.produce_cancel),
                cancelCb = {
                    activity.finish()
                }
            )
        }
    }
}
