/*
 * When an alert dialog is cancelled, cancels its JsResult and drops it from ChromeClient's pending
 * list.
 */
package com.ralsavo.ui.web

import android.content.DialogInterface
import android.webkit.JsResult

internal class JsAlertCancelListener(private val client: ChromeClient, private val result: JsResult) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        result.cancel()
        client.pendingResults.remove(result)
    }
}
