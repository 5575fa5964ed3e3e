/*
 * Fetches detail data into the view model's pages. A non-empty success replaces items with a
 * header plus the data and records each non-null duet id. A failure or empty data republishes the
 * existing items, and both paths end with refresh().
 */
package com.ralsavo.produce.detail.viewmodel

import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.component.backend.model.common.DuetListItem
import com.ralsavo.produce.detail.repo.DetailRepository

internal suspend fun DetailViewModel.loadDetailDataPage(force: Boolean) {
    val loadResult = DetailRepository.fetchDetails(force, false)
    if (loadResult is ApiResult.Success && loadResult.data.isNotEmpty()) {
        val dataList = loadResult.data
        resetPaging()
        items.clear()
        // The header holds the fetched count, so 9 fetched items give a header of 9 and a list of
        // 10.
        items.add(DetailPageFactory.createHeader(dataList.size))
        items.addAll(dataList)
        dataList.filterIsInstance<DuetListItem>().forEach { model ->
            val duetId = model.duetId
            if (duetId != null) {
                loadedIds.add(duetId)
            }
        }
        pages.value = (DetailPageFactory.createPageModel(items, true, false))
        refresh()
    } else {
        pages.value = (DetailPageFactory.createPageModel(items, true, false))
        refresh()
    }
}
