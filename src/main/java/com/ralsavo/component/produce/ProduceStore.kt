package com.ralsavo.component.produce

import com.ralsavo.component.backend.model.common.MomentData
import com.ralsavo.component.share.ShareDataBridge
import com.ralsavo.component.stat.StatReporter

/**
 * The duets a list has shown: [report] keeps their flower and play counts where every screen reads them
 * ([ShareDataBridge], which a sent flower counts on) and tells the stats which, from where ([sourceType]: 14 popular,
 * 1 following).
 */
object ProduceStore {
    fun report(list: List<MomentData?>, sourceType: Int) {
        ShareDataBridge.updateDuetData(list.filterNotNull(), ShareDataBridge.duetCountLive.value ?: 0)
        val ids = list.mapNotNull { it?.duetId }
        if (ids.isEmpty()) return
        StatReporter.reportEventDefer("duet_list_show", mapOf("duet_ids" to ids.joinToString(","), "source" to sourceType.toString()))
    }
}
