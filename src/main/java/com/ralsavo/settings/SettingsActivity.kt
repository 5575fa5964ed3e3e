/*
 * Settings screen that inflates its page through view binding, wires the back button and the
 * debug, upload and log rows, and reports stat actions. The debug row is shown only when
 * AppEnv.isAppDebug is true. Permission results go to PermissionRequest, which handles request
 * code 100. The goToUploadPage method carries that code and reports action 2.
 */
package com.ralsavo.settings

import android.Manifest
import android.os.Bundle
import android.view.View
import com.ralsavo.base.BaseActivity
import com.ralsavo.component.env.AppEnv
import com.ralsavo.settings.databinding.SettingsActivityPageBinding
import com.ralsavo.stat.ObserverEntry
import com.ralsavo.ui.web.WebActivity
import com.ralsavo.util.permission.PermissionGranted
import com.ralsavo.util.permission.PermissionRequest

class SettingsActivity : BaseActivity() {

  internal val storagePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
  )
  private lateinit var binding: SettingsActivityPageBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The page is inflated without a parent and its root then becomes the content view.
    binding = SettingsActivityPageBinding.bind(layoutInflater.inflate(R.layout.settings_activity_page, null, false)).also { viewBinding ->
      setContentView(viewBinding.root)
    }
    binding.titleBar.setLeftBtnClick {
      finish()
    }
    binding.debugItem.visibility = if (AppEnv.isAppDebug) {
      View.VISIBLE
    } else {
      View.GONE
    }
    // Each row handler receives this activity.
    binding.debugItem.setOnClickListener(DebugClick(this))
    binding.uploadItem.setOnClickListener(UploadClick(this))
    binding.logItem.setOnClickListener(LogClick(this))

    // Action 1 is reported on every onCreate, including recreation.
    SettingsStat.action.set(1)
    SettingsStat.report()
  }

  override fun onResume() {
    super.onResume()

    // The page view is marked on every resume, unlike action 1.
    ObserverEntry.markViewPage("set01")
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Results are forwarded so PermissionRequest can match request codes such as 100.
    PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
  }

  /**
   * No caller in this class; the PermissionGranted annotation ties it to request code 100.
   */
  @PermissionGranted(requestCode = 100)
  private fun goToUploadPage() {

    // The action is reported before the web page opens.
    SettingsStat.action.set(2)
    SettingsStat.report()

    // WebActivity's chrome client always takes file uploads (its FileChooser).
    WebActivity.launch(this, AppEnv.uploadUrl, "")
  }

  /**
   * Empty companion object.
   */
  companion object
}
