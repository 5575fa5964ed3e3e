/*
 * Reports code 404 when called with false, and does nothing when called with true.
 */
package com.ralsavo.produce.record

import com.ralsavo.component.stat.ComponentStat
import com.ralsavo.produce.stat.ProduceStat

internal object RestartDialogCheckedListener : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        if (!isChecked) {
            ProduceStat.setAction(404)
            ComponentStat.report(ProduceStat.actionStat())
        }
    }
}
