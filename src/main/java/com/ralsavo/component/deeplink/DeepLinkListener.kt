/*
 * Callback that DeepLinkUtils invokes once a deep link is cached.
 */
package com.ralsavo.component.deeplink

interface DeepLinkListener {
    fun onDeepLinkReady()
}
