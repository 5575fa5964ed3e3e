/*
 * Registers empty handlers for the stats SDK's sender callback, so notifications about event
 * batches starting, succeeding or failing to send are accepted and ignored.
 */
package com.ralsavo.component.stat

import android.util.Pair
import sg.bigo.sdk.blivestat.IStatisSenderCallback

internal class SenderCallback : IStatisSenderCallback {
    override fun onStartSendEvent(type: Int, list: List<Pair<String, Long>>) {

    }

    override fun onEventSendSuccess(
        type: Int,
        list: List<Pair<String, Long>>,
        generalEventSuccessCount: Int,
        errorEventSuccessCount: Int,
        callbackEventSuccessCount: Int
    ) {

    }

    override fun onEventSendFailed(type: Int, list: List<Pair<String, Long>>) {
    }
}
