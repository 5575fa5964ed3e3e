package com.ralsavo.produce.detail.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.component.backend.model.common.DuetListItem
import com.ralsavo.produce.detail.adapter.SongItem
import kotlinx.coroutines.launch

/** A page of the hot song list: its [singItems] (the header, then the duets), whether it was the first, and whether more follow. */
class DetailPage(val singItems: List<Any>, val first: Boolean, val hasMore: Boolean)

object DetailPageFactory {
    fun createHeader(count: Int) = SongItem(count)

    fun createPageModel(items: List<Any>, first: Boolean, hasMore: Boolean) = DetailPage(items.toList(), first, hasMore)
}

/** The detail screen's hot song list: the popular duets, page by page ([loadHotSongs] the first, [refreshHotSongs] the next). */
class DetailViewModel : ViewModel() {
    val pages = MutableLiveData<DetailPage>()
    val items = mutableListOf<Any>()
    val loadedIds = mutableSetOf<Long>()
    private var loading = false

    fun hotSongs(): LiveData<DetailPage> = pages

    fun loadHotSongs(activity: FragmentActivity) {
        if (loading) return
        loading = true
        viewModelScope.launch { loadDetailDataPage(false) }
    }

    fun refreshHotSongs() {
        if (loading) return
        loading = true
        viewModelScope.launch { loadMoreDetailPage() }
    }

    /** A page came in: the next may be asked for. */
    fun resetPaging() {
        loading = false
    }

    /** A load ended, with or without a page. */
    fun refresh() {
        loading = false
    }

    /** The duets of [list] the list does not hold yet. */
    fun buildItems(list: List<Any>): List<Any> = list.filter { it !is DuetListItem || it.duetId.let { id -> id == null || loadedIds.add(id) } }
}
