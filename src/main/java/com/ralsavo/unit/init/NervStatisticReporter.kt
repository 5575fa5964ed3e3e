/*
 * NervUnit installs this object as NervController's stat manager.
 */
package com.ralsavo.unit.init

import com.ralsavo.util.SLog
import sg.bigo.common.AppContext
import sg.bigo.nerv.IStatManager
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import sg.bigo.sdk.blivestat.info.basestat.proto.GeneralBaseStaticsInfo

/**
 * Forwards nerv statistics to BLiveStatisSDK. General events are only reported
 * for the allowed event ids.
 */
object NervStatisticReporter : IStatManager() {

    private const val TAG = "NervStatisticReporter"
    /**
     * Any event id outside this set is dropped silently. Base events are not filtered.
     */
    private val allowedEventIds: Set<String> = linkedSetOf("01000031")

    override fun reportStatisBaseEvent(msg: ByteArray, uri: Int, delay: Boolean) {
        SLog.infoFlagged(
            TAG,
            "reportStatisBaseEvent: data=$msg uri=$uri delay=$delay"
        )
        val staticsInfo = GeneralBaseStaticsInfo(msg, uri)
        // Nerv's delay flag is inverted here, so a non-delayed event is passed as true.
        BLiveStatisSDK.instance().reportBaseEvent(AppContext.getContext(), staticsInfo, !delay)
    }

    override fun reportGeneralEvent(eventId: String, events: HashMap<String, String>, delay: Boolean) {
        if (eventId !in allowedEventIds) return
        // Delayed general events go to the deferred queue, and the others are sent immediately.
        if (delay) {
            BLiveStatisSDK.instance().reportGeneralEventDefer(eventId, events)
        } else {
            BLiveStatisSDK.instance().reportGeneralEventImmediately(eventId, events)
        }
    }
}
