/*
 * Click handler that reports stat action 5, calls AppMaintenance.reset(), then reports action 7.
 */
package com.ralsavo.settings

import android.view.View
import com.ralsavo.AppMaintenance

object ResetStatClick : (View) -> Unit {
    override fun invoke(view: View) {
        SettingsStat.action.set(5)
        SettingsStat.report()
        AppMaintenance.reset()
        SettingsStat.action.set(7)
        SettingsStat.report()
    }
}
