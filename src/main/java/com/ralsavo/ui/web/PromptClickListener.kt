package com.ralsavo.ui.web

import android.content.DialogInterface
import android.webkit.JsPromptResult
import android.widget.EditText

/**
 * Handles JavaScript prompt dialog clicks, delegating to a [JsPromptResult].
 * If the positive button is clicked, the prompt result is confirmed; otherwise it is canceled.
 * After handling the result, it removes the [JsPromptResult] from the client's pending results.
 */
internal class PromptClickListener(
    private val chromeClient: ChromeClient,
    private val promptResult: JsPromptResult,
    private val promptInput: EditText,
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        when (i) {
            DialogInterface.BUTTON_POSITIVE -> promptResult.confirm(promptInput.text.toString())
            else -> promptResult.cancel()
        }
        chromeClient.pendingResults.remove(promptResult)
    }
}
