/*
 * A Runnable that adds common params to each event map and sends them all as one immediate list
 * report.
 */
package com.ralsavo.component.stat

import java.util.ArrayList
import java.util.HashMap
import sg.bigo.sdk.blivestat.BLiveStatisSDK

class EventListReporterTask(
    private val list: List<Map<String, String>>,
    private val eventId: String
) : Runnable {

    override fun run() {
        val arr: MutableList<Map<String, String>> =
            ArrayList(list.size)
        for (map in list) {
            // Copying each map keeps addCommonParams from altering the caller's maps; order is
            // preserved, and an empty list is still sent.
            val base = HashMap(map)

            StatReporter.addCommonParams(base)
            arr.add(base)
        }
        BLiveStatisSDK.instance().reportGeneralEventListImmediately(eventId, arr)
    }
}
