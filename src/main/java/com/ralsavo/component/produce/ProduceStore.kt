package com.ralsavo.component.produce

import com.ralsavo.component.backend.model.common.MomentData
import com.ralsavo.component.stat.StatReporter

/** The duets a list has shown: [report] tells the stats which, from where ([sourceType]: 14 popular, 1 following). */
object ProduceStore {
    fun report(list: List<MomentData?>, sourceType: Int) {
        val ids = list.mapNotNull { it?.duetId }
        if (ids.isEmpty()) return
        StatReporter.reportEventDefer("duet_list_show", mapOf("duet_ids" to ids.joinToString(","), "source" to sourceType.toString()))
    }
}
