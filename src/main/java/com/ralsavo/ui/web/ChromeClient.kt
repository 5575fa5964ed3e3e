/*
 * Routes WebView chrome events to the host: titles and progress go to ChromeClientCallback, file
 * picking goes to FileChooser, and JavaScript alert, confirm and prompt calls become modal
 * AlertDialogs. Each dialog's JsResult waits in pendingResults until a Js*Listener answers and
 * removes it, or cancelPendingResults cancels it. When shouldBlockDialogs returns true, every
 * JavaScript dialog is cancelled at once and no dialog is shown.
 */
package com.ralsavo.ui.web

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Build
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout

class ChromeClient(private val fileChooser: FileChooser, private val callback: ChromeClientCallback) : WebChromeClient() {
    /**
     * Holds the JsResults whose dialogs are still open; each listener class removes its own entry
     * once answered.
     */
    internal val pendingResults = ArrayList<JsResult>()

    interface ChromeClientCallback {
        fun setTitle2(value: String?)
        fun updateProgress(value: Int)
        fun shouldBlockDialogs(): Boolean
    }

    /**
     * Cancels every outstanding JavaScript dialog result so the page stops waiting, then empties
     * the list.
     */
    fun cancelPendingResults() {
        for (result in pendingResults) {
            result.cancel()
        }
        pendingResults.clear()
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        super.onReceivedTitle(view, title)
        callback.setTitle2(title)
    }

    override fun onProgressChanged(view: WebView, progress: Int) {
        super.onProgressChanged(view, progress)
        // The title is pushed on every progress step as well as from onReceivedTitle.
        callback.setTitle2(view.title)
        callback.updateProgress(progress)
    }

    /**
     * This overload has no accept type, so it defaults to images.
     */
    fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
        openFileChooser(uploadMsg, "image/*")
    }

    fun openFileChooser(uploadMsg: ValueCallback<*>, acceptType: String) {
        fileChooser.openFileChooserWithAccept(uploadMsg, acceptType)
    }

    override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
        fileChooser.openFileChooserWithUri(uploadMsg, acceptType)
    }

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
        fileChooser.showFileChooser(filePathCallback, fileChooserParams)
        // Returning true tells WebView the app took the request, so FileChooser must answer
        // filePathCallback.
        return true
    }

    override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String?, result: JsPromptResult): Boolean {
        if (callback.shouldBlockDialogs()) {
            result.cancel()
            return true
        }
        // The result is tracked before the dialog is built, so cancelPendingResults can reach it
        // while it is showing.
        pendingResults.add(result)
        val context = view.context
        val builder = AlertDialog.Builder(context)
        val input = EditText(context)
        input.setText(defaultValue)
        // The cursor goes to the end of the default text; a null default leaves the field empty.
        if (defaultValue != null) {
            input.setSelection(defaultValue.length)
        }
        val density = context!!.getResources().getDisplayMetrics().density
        val pL: DialogInterface.OnClickListener = PromptClickListener(this, result, input)
        // Back and outside touches (set below) do not dismiss the prompt, so the user answers
        // through OK or Cancel.
        val dialog = builder.setTitle(message).setView(input).setCancelable(false).setPositiveButton(android.R.string.ok, pL).setNegativeButton(android.R.string.cancel, pL).setOnCancelListener(JsPromptCancelListener(this, result)).show()
        dialog.setCanceledOnTouchOutside(false)
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // Side margins are 16dp in pixels, for example 32px at density 2.0.
        val px = (16.0f * density).toInt()
        // Relative start and end margins and padding need API 17; older versions fall back to left
        // and right.
        if (Build.VERSION.SDK_INT >= 17) {
            lp.setMarginStart(px)
            lp.topMargin = 0
            lp.setMarginEnd(px)
            lp.bottomMargin = 0
        } else {
            lp.setMargins(px, 0, px, 0)
        }
        lp.gravity = 1
        input.setLayoutParams(lp)
        val padding = (15.0f * density).toInt()
        // The start padding is 5dp less than the other sides: at density 2.0 that is 20px against
        // 30px.
        val delta = (5.0f * density).toInt()
        if (Build.VERSION.SDK_INT >= 17) {
            input.setPaddingRelative(padding - delta, padding, padding, padding)
        } else {
            input.setPadding(padding - delta, padding, padding, padding)
        }
        dialog.show()
        return true
    }

    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        if (callback.shouldBlockDialogs()) {
            result.cancel()
            return true
        }
        pendingResults.add(result)
        // One listener handles both buttons and tells them apart by which button was pressed.
        val pL: DialogInterface.OnClickListener = JsConfirmClickListener(this, result)
        AlertDialog.Builder(view.context).setTitle(message).setCancelable(false).setPositiveButton(android.R.string.ok, pL).setNegativeButton(android.R.string.cancel, pL).setOnCancelListener(JsConfirmCancelListener(this, result)).show()
        return true
    }

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        if (callback.shouldBlockDialogs()) {
            result.cancel()
            return true
        }
        pendingResults.add(result)
        val pL: DialogInterface.OnClickListener = JsAlertClickListener(this, result)
        AlertDialog.Builder(view.context).setTitle(message).setCancelable(false).setPositiveButton(android.R.string.ok, pL).setOnCancelListener(JsAlertCancelListener(this, result)).show()
        return true
    }
}
