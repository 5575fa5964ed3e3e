package com.ralsavo.settings

import android.view.View
import com.ralsavo.unit.init.UploadLogCallback
import com.ralsavo.util.permission.PermissionRequest
import sg.bigo.framework.service.uploadfile.manage.LogUploader
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * Debug builds: the developer page.
 */
internal class DebugClick(private val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        SRouter.getInstance().route("/developer/dev_page").start(activity)
    }
}

/**
 * The upload page needs the storage permissions; once granted, goToUploadPage runs (request code 100).
 */
internal class UploadClick(private val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        PermissionRequest.requestPermissions2(activity, activity.storagePermissions)
    }
}

/**
 * Uploads the app's logs (type 4, the xlog files) as the crash unit does.
 */
internal class LogClick(private val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        LogUploader.Builder(4).setCallback(UploadLogCallback()).upload()
    }
}
