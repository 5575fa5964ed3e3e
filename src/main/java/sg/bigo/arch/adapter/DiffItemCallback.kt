package sg.bigo.arch.adapter

import androidx.recyclerview.widget.DiffUtil

/**
 * 默认 diff callback：用 `===` 判断是否同一 item，用 [Any.equals] 判断内容是否相同。
 */
class DiffItemCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    /**
     * Identity check: an equal but newly created object counts as a different item.
     */
    override fun areItemsTheSame(old: T, new: T): Boolean = old === new
    override fun areContentsTheSame(old: T, new: T): Boolean = old == new
}
