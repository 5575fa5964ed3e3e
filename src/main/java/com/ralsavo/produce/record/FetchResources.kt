/*
 * Starts loading each request key of the map through one shared StartLoadFetch, then reports a
 * single stat event once every request has been started.
 */
package com.ralsavo.produce.record

import com.ralsavo.component.resource.api.ResourceRequest
import com.ralsavo.component.stat.ComponentStat
import com.ralsavo.produce.proto.RecordItemDetail
import com.ralsavo.produce.stat.ProduceStat
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.fetchResources(viewModel: ResourceViewModel, detail: RecordItemDetail,
                                           songFetchListener: SongFetchListener, resource2Url: Map<ResourceRequest, String>) {
    val fetch = StartLoadFetch(viewModel, detail, songFetchListener)
    // Only the keys are passed on. The map's string values are not read here, and the Boolean
    // result of each fetch is dropped.
    resource2Url.entries.forEach { fetch(it.key) }
    ComponentStat.report(ProduceStat.getStatName(11))
}
