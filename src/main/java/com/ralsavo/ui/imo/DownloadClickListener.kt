/*
 * Handles a tap on the download view: it runs the callback registered through
 * ImoDownloadActivity.start, then opens a fixed install link, but only when an exported activity
 * resolves for it.
 */
package com.ralsavo.ui.imo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

internal class DownloadClickListener(private val activity: ImoDownloadActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // This runs before the link is checked, so the callback fires even when nothing can open
        // the link.
        ImoDownloadActivity.pendingCallback?.invoke()
        try {
            val uri = Uri.parse("https://app-download.example/install")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val info = intent.resolveActivityInfo(activity.packageManager, intent.flags)
            // Only start the link when an exported activity can handle it
            if (info != null && info.exported) {
                activity.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
        }
    }
}
