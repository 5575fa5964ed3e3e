package com.ralsavo.ui.web

import com.ralsavo.component.flower.FlowerManager
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * The page's send_flower request: one flower to the duet, answered with the send's outcome in
 * data.result.
 */
internal class SendFlowerBlock(
    private val duetId: Long,
    private val source: Int,
    private val bridge: DsBridgeApi,
    private val handler: ResultCallback<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val data = JSONObject()
        data.put("result", FlowerManager.sendFlowerToDuet(duetId, 1, source))
        handler.onResult(DsBridgeApi.result(0, "success", data))
    }
}
