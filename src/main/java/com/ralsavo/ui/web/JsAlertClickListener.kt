/*
 * Confirms an alert's JsResult when its OK button is tapped and removes it from ChromeClient's
 * pending list.
 */
package com.ralsavo.ui.web

import android.content.DialogInterface
import android.webkit.JsResult

internal class JsAlertClickListener(private val client: ChromeClient, private val result: JsResult) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        result.confirm()
        client.pendingResults.remove(result)
    }
}
