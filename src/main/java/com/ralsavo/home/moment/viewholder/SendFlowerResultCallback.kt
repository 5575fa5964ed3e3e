/*
 * Maps the boolean send result to SEND_SUCCESS or SEND_FAIL and reports it with the page context,
 * the moment's ids and the holder's source type.
 */
package com.ralsavo.home.moment.viewholder

import com.ralsavo.component.stat.RecommendSendFollowerReporter
import com.ralsavo.component.stat.RecommendSendFollowerReporter.SendAction

/**
 * 送花结果
 */
internal class SendFlowerResultCallback(
    private val coroutine: SendFlowerCoroutine,
) : Function1<Boolean, Unit> {

    override fun invoke(isSuccess: Boolean) {
        val data = coroutine.holder.momentDataWithState()
        // If the holder has no moment data when this runs, nothing is reported.
        if (data != null) {
            val sendAction =
                if (isSuccess) SendAction.SEND_SUCCESS else SendAction.SEND_FAIL
            RecommendSendFollowerReporter.send(
                coroutine.holder.pageContext(),
                data.authorInfo().momentId(),
                data.authorInfo().pageId(),
                sourceType(coroutine.holder),
                sendAction,
            )
        }
    }
}
