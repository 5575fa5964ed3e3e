/*
 * Forwards DiffUtil updates to a RecyclerView adapter. When the flag is set, an update that spans
 * the whole list becomes a full refresh instead of a ranged notification.
 */
package sg.bigo.arch.adapter

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/**
 * 把 diff 结果转发给 adapter；[dontCheckThread] 为 true 时，整表插入、删除或变更改用 notifyDataSetChanged。
 */
class AdapterListUpdateCallback(
    private val adapter: RecyclerView.Adapter<*>,
    private val dontCheckThread: Boolean
) : ListUpdateCallback {

    override fun onInserted(position: Int, count: Int) {
        if (dontCheckThread && count == adapter.itemCount) {
            // 全量插入：直接刷新整个列表。
            adapter.notifyDataSetChanged()
            return
        }
        adapter.notifyItemRangeInserted(position, count)
    }

    override fun onRemoved(position: Int, count: Int) {
        // Removal is checked by the adapter being empty afterwards, not by count; for example,
        // going from 5 items to 0 gives itemCount 0 and a full refresh.
        if (dontCheckThread && adapter.itemCount == 0) {
            // 全量删除：adapter 已为空，直接刷新整个列表。
            adapter.notifyDataSetChanged()
            return
        }
        adapter.notifyItemRangeRemoved(position, count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        adapter.notifyItemMoved(fromPosition, toPosition)
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        // Same rule as insertion: for example, onChanged(0, 3) on a 3-item adapter refreshes
        // everything and drops the payload.
        if (dontCheckThread && count == adapter.itemCount) {
            adapter.notifyDataSetChanged()
            return
        }
        adapter.notifyItemRangeChanged(position, count, payload)
    }
}
