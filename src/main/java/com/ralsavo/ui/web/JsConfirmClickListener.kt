/*
 * Answers a confirm dialog's JsResult according to the button tapped, then removes it from
 * ChromeClient's pending list.
 */
package com.ralsavo.ui.web

import android.content.DialogInterface
import android.webkit.JsResult

internal class JsConfirmClickListener(private val client: ChromeClient, private val result: JsResult) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Only -1 confirms; any other button value cancels.
        if (which == -1) {
            result.confirm()
        } else {
            result.cancel()
        }
        client.pendingResults.remove(result)
    }
}
