package com.ralsavo.produce.detail.viewmodel

import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.produce.detail.adapter.SongItem
import com.ralsavo.produce.detail.repo.DetailRepository

internal suspend fun DetailViewModel.loadMoreDetailPage() {
    val loadResult = DetailRepository.fetchDetails(false, true)
    if (loadResult is ApiResult.Success && loadResult.data.isNotEmpty()) {
        val dataList = loadResult.data
        val builtItems = buildItems(dataList)
        resetPaging()
        val newItems = mutableListOf<Any>().apply {
            addAll(this@loadMoreDetailPage.items)
            addAll(builtItems)
            // Drops the old header at index 0 so the new header counts only content. For example,
            // a header plus 9 old items plus 5 new ones gives 15, minus 1, so the header counts
            // 14. Without a header (the first page failed) nothing is dropped.
            if (firstOrNull() is SongItem) removeAt(0)
        }
        items.clear()
        items.add(DetailPageFactory.createHeader(newItems.size))
        items.addAll(newItems)
        pages.value = (DetailPageFactory.createPageModel(items, false, DetailRepository.hasMore()))
        refresh()
    } else {
        refresh()
        pages.value = (DetailPageFactory.createPageModel(items, false, true))
    }
}
