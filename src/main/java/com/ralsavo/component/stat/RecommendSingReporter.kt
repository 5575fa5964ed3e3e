/*
 * Reports sing-page actions under event id 02001004, using the numeric type the caller passes.
 */
package com.ralsavo.component.stat

object RecommendSingReporter: RecommendBaseReporter("02001004") {

    enum class ActionType(private val action: Int) {
        SING(1), AVATAR(2), ITEM(3);
        fun getAction(): Int {
            return action
        }
    }

    private val actionField = ParamSetter("action")


    /**
     * The type is passed as text, so 2 becomes "2"; ITEM stages action 3.
     */
    fun reportSing(refer: String? = null, duetId: Long? = null, songId: Long? = null, listPos: Int? = null, actionType: ActionType, type: Int) {
        reportEvent(refer, duetId, songId, listPos, type.toString())
        actionField.setValue(actionType.getAction())
        report()
    }
}
