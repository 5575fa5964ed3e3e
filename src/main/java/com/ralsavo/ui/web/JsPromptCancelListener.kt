/*
 * When a prompt dialog is cancelled, cancels its JsPromptResult and removes it from ChromeClient's
 * pending list, so no text is returned.
 */
package com.ralsavo.ui.web

import android.content.DialogInterface
import android.webkit.JsPromptResult

internal class JsPromptCancelListener(private val client: ChromeClient, private val promptResult: JsPromptResult) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        promptResult.cancel()
        client.pendingResults.remove(promptResult)
    }
}
