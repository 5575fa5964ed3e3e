/*
 * Builds the audio-recording permission dialog with an allow button, and its body matches the
 * go-to-settings dialog except for that button text. Confirming opens the app's settings when a
 * rationale should be shown for the activity's required permissions, and otherwise asks the
 * activity to start recording. Cancel finishes the activity.
 */
package com.ralsavo.produce.record

import com.ralsavo.produce.R
import com.ralsavo.ui.dialog.CommonDialog
import com.ralsavo.util.permission.PermissionUtils2
import com.ralsavo.util.permission.PermissionRequest

internal class PermissionDialogProvider(
    private val activity: AudioRecordActivity
) : () -> CommonDialog {
    override fun invoke(): CommonDialog {
        // Unlike the exit and finish dialogs, this one makes no outside-touch setting.
        return CommonDialog(activity).apply {
            configDialogInfo(
                title = activity.getString(R.string.produce_permissions),
                content = activity.getString(R.string.produce_record_audio_permission),
                confirmBtnTextContent = activity.getString(R.string.produce_allow),
                confirmCb = {
                    if (PermissionRequest.shouldShowRationale(
                            activity,
                            activity.requiredPermissions
                        )
                    ) {
                        PermissionUtils2.openAppSettings(activity)
                    } else {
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
