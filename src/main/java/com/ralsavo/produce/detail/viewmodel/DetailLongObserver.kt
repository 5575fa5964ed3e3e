/*
 * Copies long values, keyed by duet id, into the startTime of matching DuetSongModel items on the
 * view model's current page, then notifies the pages holder. It returns early when there is no
 * page or no item list.
 */
package com.ralsavo.produce.detail.viewmodel

import com.ralsavo.component.backend.model.duet.DuetSongModel
import sg.bigo.arch.mvvm.notifyValueChanged

internal class DetailLongObserver internal constructor(
    private val viewModel: DetailViewModel
) : Function1<Map<Long, Long>, Unit> {

    override fun invoke(changeMap: Map<Long, Long>) {
        val dataPage = viewModel.pages.v() ?: return
        val items = dataPage.singItems ?: return
        var notifyChange = false
        items
            .filterIsInstance<DuetSongModel>()
            .forEach { duet ->
                val duration = duet.id?.let { changeMap[it] }
                if (duration != null) {
                    if (duet.startTime == null || duet.startTime != duration) {
                        duet.startTime = duration
                        notifyChange = true
                    }
                }
                if (notifyChange) {
                    viewModel.pages.notifyValueChanged()
                }
            }
    }
}
