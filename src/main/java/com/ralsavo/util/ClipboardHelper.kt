/*
 * Copies a string to the system clipboard as plain text under a fixed label.
 */
package com.ralsavo.util

import android.content.ClipData
import android.content.ClipboardManager
import androidx.core.content.ContextCompat
import sg.bigo.common.AppContext

object ClipboardHelper {
    fun copyToClipboard(content: String) {
        // If the clipboard service cannot be obtained, the copy is skipped without error.
        val clipboard: ClipboardManager? = ContextCompat.getSystemService(AppContext.getContext(), ClipboardManager::class.java)
        val clip = ClipData.newPlainText("Label", content)
        clipboard?.setPrimaryClip(clip)
    }
}
