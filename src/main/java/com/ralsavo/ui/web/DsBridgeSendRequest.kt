/*
 * Sends one flower to a duet for a JavaScript bridge call. It replies with code 0 and "success",
 * carrying the send's Boolean outcome under "result".
 */
package com.ralsavo.ui.web

import androidx.fragment.app.FragmentActivity
import com.ralsavo.component.flower.FlowerManager
import com.ralsavo.navigation.page.PageLauncher
import org.json.JSONObject
import sg.bigo.common.AppContext

object DsBridgeSendRequest {
    suspend fun send(duetId: Long, fromPage: Int, handler: ResultCallback<Any?>) {
        // The lambda opens fromPage on the current activity, which is cast to FragmentActivity.
        val result: Boolean = FlowerManager.sendFlowerToDuet(duetId, 1, fromPage) {
            val activity = AppContext.currentActivity()
            if (activity != null) {
                PageLauncher.open(activity as FragmentActivity, fromPage)
            }
        }
        val data = JSONObject()
        data.put("result", result)
        handler.onResult(DsBridgeApi.result(0, "success", data))
    }
}
