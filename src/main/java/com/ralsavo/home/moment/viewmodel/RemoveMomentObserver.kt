package com.ralsavo.home.moment.viewmodel

/**
 * 删除动态监听
 *
 * @property viewModel 视图模型
 */
private class RemoveMomentObserver(private val viewModel: MomentViewModel) : Function1<Long, Unit> {
    override fun invoke(id: Long) {
        val oldSize = viewModel.momentDataWithStateList.size
        // The iterator removes every entry with this id in place, avoiding a concurrent
        // modification error.
        viewModel.momentDataWithStateList.iterator().let {
            while (it.hasNext()) {
                val data = it.next()
                if (data.moment.id == id) {
                    it.remove()
                }
            }
        }
        val newSize = viewModel.momentDataWithStateList.size
        // Nothing matched, so the shown state is left as it is.
        if (newSize == oldSize) return
        (viewModel.listLiveData.value)?.let {
            viewModel.showState(it.items,it.hasMore)
        }
    }
}
