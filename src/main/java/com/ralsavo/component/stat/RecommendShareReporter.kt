/*
 * Reports share clicks and successes under event id 02005002, with type fixed to "3" and separate
 * button_type and action fields.
 */
package com.ralsavo.component.stat

object RecommendShareReporter: RecommendBaseReporter("02005002") {

    enum class ButtonAction(private val buttonAction: Int) {
        RECORD(0), MINE(1);
        fun getButtonAction(): Int {
            return buttonAction
        }
    }

    enum class ShareAction(private val shareAction: Int) {
        CLICK(1), SUCCESS(2);
        fun getShareAction(): Int {
            return shareAction
        }
    }

    private val buttonTypeField = ParamSetter("button_type")
    private val actionField = ParamSetter("action")


    /**
     * For example, MINE with SUCCESS stages button_type 1 and action 2 on top of reportEvent's
     * shared fields, and then the event is sent.
     */
    fun reportShare(refer: String? = null, duetId: Long? = null, songId: Long? = null, listPos: Int? = null, buttonType: ButtonAction, shareAction: ShareAction) {
        reportEvent(refer, duetId, songId, listPos, "3")
        buttonTypeField.setValue(buttonType.getButtonAction())
        actionField.setValue(shareAction.getShareAction())
        report()
    }
}
