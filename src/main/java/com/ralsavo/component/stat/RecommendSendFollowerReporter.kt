/*
 * Reports send-follower actions under event id 02005006, with type fixed to "3".
 */
package com.ralsavo.component.stat

object RecommendSendFollowerReporter: RecommendBaseReporter("02005006") {

    enum class SendAction(private val action: Int) {
        CLICK_SEND(1), SEND_SUCCESS(2), SEND_FAIL(3);
        fun getAction(): Int {
            return action
        }
    }

    /**
     * Fields are staged first and report() runs last; for example, SEND_FAIL sets action to 3.
     */
    fun reportSend(refer: String? = null, duetId: Long? = null, songId: Long? = null, listPos: Int? = null, sendType: SendAction) {
        reportEvent(refer, duetId, songId, listPos, "3")
        actionParam.setValue(sendType.getAction())
        report()
    }
}
