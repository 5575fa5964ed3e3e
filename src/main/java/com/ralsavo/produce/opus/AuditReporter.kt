package com.ralsavo.produce.opus

import com.ralsavo.component.stat.EventReporter

/** The audit detail page's events: an action (1 opened, 2 left by the back key, 3 left by the title bar) on a duet. */
object AuditReporter : EventReporter("audit_detail") {
    private val duet = ParamSetter("duet_id")

    fun report(action: Int, duetId: String) {
        actionParam.setValue(action)
        duet.setValue(duetId)
        report()
    }
}

/** The page's back button: leaves it as the back key does. */
internal class AuditClickListener(private val activity: AuditActivity) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) = activity.onBackPressed()
}
