/*
 * Treats cancelling a confirm dialog as a Cancel answer and drops the result from ChromeClient's
 * pending list.
 */
package com.ralsavo.ui.web

import android.content.DialogInterface
import android.webkit.JsResult

internal class JsConfirmCancelListener(private val client: ChromeClient, private val result: JsResult) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        result.cancel()
        client.pendingResults.remove(result)
    }
}
