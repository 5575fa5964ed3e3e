package com.ralsavo.settings

import com.ralsavo.component.stat.EventReporter

/**
 * The settings page's events: 1 page shown, 2 upload page opened.
 */
object SettingsStat : EventReporter("01108001") {
    override val tag: String
        get() = "SettingsStat"

    val action = actionParam
}
