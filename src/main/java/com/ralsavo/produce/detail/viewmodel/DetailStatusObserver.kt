/*
 * Copies int status values, keyed by duet id, into the status of matching DuetSongModel items on
 * the view model's current page, then notifies the pages holder. Nothing happens when there is no
 * page or no item list.
 */
package com.ralsavo.produce.detail.viewmodel

import com.ralsavo.component.backend.model.duet.DuetSongModel
import sg.bigo.arch.mvvm.notifyValueChanged

internal class DetailStatusObserver internal constructor(
    private val viewModel: DetailViewModel
) : Function1<Map<Long, Int>, Unit> {

    override fun invoke(changeMap: Map<Long, Int>) {
        val dataPage = viewModel.pages.v() ?: return
        val items = dataPage.singItems ?: return
        var notifyChange = false
        items
            .filterIsInstance<DuetSongModel>()
            .forEach { duet ->
                val status = duet.id?.let { changeMap[it] }
                if (status != null) {
                    if (duet.status == null || duet.status != status) {
                        duet.status = status
                        notifyChange = true
                    }
                }
                if (notifyChange) {
                    viewModel.pages.notifyValueChanged()
                }
            }
    }
}
