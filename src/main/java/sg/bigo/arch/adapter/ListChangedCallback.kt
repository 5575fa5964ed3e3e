/*
 * Registered on MultiTypeListAdapter's differ; each commit of a new current list is forwarded with
 * both lists to the adapter's onListsChanged hook.
 */
package sg.bigo.arch.adapter

import androidx.recyclerview.widget.AsyncListDiffer

/**
 * differ 当前列表变化时的回调。
 *
 * @see [MultiTypeListAdapter.onListsChanged]
 */
internal class ListChangedCallback<T : Any>(
    private val owner: MultiTypeListAdapter<T>
) : AsyncListDiffer.ListListener<T> {
    override fun onCurrentListChanged(previousList: List<T>, currentList: List<T>) {
        owner.onListsChanged(previousList, currentList)
    }
}
