/*
 * Creates the plain confirmation dialog shown when leaving the publish activity. The class only
 * delegates to the private top-level invoke function, which builds the CommonDialog. Confirming
 * finishes the activity and reports action 503. The feedback link opens feedback and reports 701,
 * and a dismissal with a false flag reports 504.
 */
package com.ralsavo.produce.publish

import com.ralsavo.component.stat.report
import com.ralsavo.produce.R
import com.ralsavo.produce.feedback.logic.FeedbackLogic
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.ui.dialog.CommonDialog

class ExitDialogFactory(private val activity: AudioPublishActivity) : () -> CommonDialog {
    override fun invoke(): CommonDialog = invoke(activity)
}

/**
 * Being private and top-level, it is visible only in this file, and the class's parameterless
 * invoke reaches it through the extra argument.
 */
private fun invoke(activity: AudioPublishActivity): CommonDialog {
    return CommonDialog(activity).apply {
        val message = activity.getString(R.string.produce_sure_to_exit)
        val quitText = activity.getString(R.string.produce_quit)
        configDialogInfo(
            content = message,
            feedback = activity.getString(R.string.produce_feedback_having_trobule),
            confirmBtnTextContent = quitText,
            confirmFeedBack = {
                FeedbackLogic.openFeedback(activity, 3, 3)
                ProduceStat.setAction(701)
                ProduceStat.actionStat().report()
            },
            confirmCb = {
                activity.finish()
                ProduceStat.setAction(503)
                ProduceStat.actionStat().report()
            },
            dismissCb = {
                if (!it) {
                    ProduceStat.setAction(504)
                    ProduceStat.actionStat().report()
                }
            }
        )
    }.let {
        // Lets a touch outside the dialog cancel it.
        it.setCanceledOnTouchOutside(true)
        it
    }
}
