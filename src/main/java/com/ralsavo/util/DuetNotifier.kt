/*
 * Reports to the backend that a duet was played. Each request is tagged with a fresh random id,
 * and the response goes through a callback that handles token expiry.
 */
package com.ralsavo.util

import com.ralsavo.component.backend.proto.profile.NotifyPlayDuetRequest
import com.ralsavo.component.http.httpClientProto
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest

object DuetNotifier {
    fun notifyPlayDuet(duetId: Long) {
        val pkgId = Utils.generateRandomId()
        SLog.infoFlagged("NotifyDuetUtils", "notifyPlayDuet, duetId = [$duetId]")
        val req = NotifyPlayDuetRequest(duetId, pkgId)
        val callback = AuthRetryCallback(PlayDuetNotifyCallback(duetId))
        // When offline, the callback gets error -18080 directly and no request is sent.
        if (!NetworkUtils.isConnected()) {
            callback.onError(-18080, null)
            return
        }
        httpClientProto.doBigoRequest(req, callback, null)
    }
}
