package com.ralsavo.ui.web

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.ralsavo.DeepLinkDispatcher

/**
 * [UrlHandler] that intercepts `ralsavo://` deep links inside the WebView and routes them
 * through [DeepLinkDispatcher].
 */
class UrlSchemeHandler internal constructor() : UrlHandler {
    override fun handleUrl(url: String, activity: Activity, webView: WebView): Boolean {
        if (url.startsWith("ralsavo://")) {
            DeepLinkDispatcher.dispatch(activity, Uri.parse(url))
            return true
        }
        return false
    }
}
