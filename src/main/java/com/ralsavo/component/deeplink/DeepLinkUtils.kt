/*
 * Caches a single deep link for later pickup and notifies one waiting listener when the link
 * arrives. A later whenDeepLinkReady call replaces an earlier waiter. putDeepLink fires the waiter
 * and clears it, and takeDeepLink returns the link once, leaving the cache empty.
 */
package com.ralsavo.component.deeplink

import com.ralsavo.util.SLog

object DeepLinkUtils {
    private var cachedDeepLink: String? = null
    private var pendingListener: DeepLinkListener? = null

    fun whenDeepLinkReady(listener: DeepLinkListener) {
        if (cachedDeepLink != null) {
            listener.onDeepLinkReady()
            return
        }
        pendingListener = listener
    }

    fun putDeepLink(link: String?) {
        if (link.isNullOrEmpty()) {
            return
        }
        cachedDeepLink = if (link.startsWith("ralsavo://")) link else "ralsavo://$link"
        SLog.infoFlagged(
            "DeepLinkUtils",
            "putDeepLinkToCache $link result:$cachedDeepLink", null, 12
        )
        pendingListener?.onDeepLinkReady()
        pendingListener = null
    }

    fun takeDeepLink(): String? {
        val oldResult = cachedDeepLink
        cachedDeepLink = null
        SLog.infoFlagged("DeepLinkUtils", "getOutDeepLinkInCache $oldResult", null, 12)
        return oldResult
    }
}
