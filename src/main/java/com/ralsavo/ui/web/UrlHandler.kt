/*
 * Lets a WebView URL be intercepted; returning true marks it handled, as UrlSchemeHandler does.
 */
package com.ralsavo.ui.web

import android.app.Activity
import android.webkit.WebView

fun interface UrlHandler {
    fun handleUrl(url: String, activity: Activity, webView: WebView): Boolean
}
