/*
 * Handles one resource request. It reports download and item stats for the request, starts loading
 * it with the song listener, and then adds it to the view model's pending resources.
 */
package com.ralsavo.produce.record

import com.ralsavo.component.resource.api.ResourceLoader
import com.ralsavo.component.resource.api.ResourceRequest
import com.ralsavo.produce.proto.RecordItemDetail
import com.ralsavo.stat.StatReporter

internal class StartLoadFetch(private val viewModel: ResourceViewModel, private val detail: RecordItemDetail,
                              private val songFetchListener: SongFetchListener)
    : (ResourceRequest) -> Boolean {

    override fun invoke(res: ResourceRequest): Boolean {
        val resName = StatReporter.resourceId(res)
        StatReporter.report(res.type().toStatType(), "download", resName)
        StatReporter.report(resName,
                "sing_item_id" to detail.itemId,
                "sing_item_type" to detail.itemType)
        ResourceLoader.load(res, songFetchListener)
        // Loading has already begun before the request joins pendingResources. The add's Boolean
        // becomes this call's result.
        return viewModel.pendingResources.add(res)
    }
}
