/*
 * Multi-type adapter that keeps an editable pendingItems list and displays only what
 * AsyncListDiffer has committed. Each mutation edits pendingItems, then submitInner sends a copy
 * to the differ, which diffs it on the shared pool and dispatches updates through
 * AdapterListUpdateCallback. submitCount counts submissions whose commit callback has not yet run.
 * Size and getOrNull read pendingItems, while getItemCount and items read the committed list.
 */
package sg.bigo.arch.adapter

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter
import sg.bigo.log.LogFacade
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 基于 [AsyncListDiffer] 的多类型列表适配器：修改 items 后在后台线程做 diff，再刷新列表。
 */
open class MultiTypeListAdapter<T : Any>(
    diffCallback: DiffUtil.ItemCallback<T> = DiffItemCallback(),
    private val detectMoves: Boolean = true
) : MultiTypeAdapter() {

    /**
     * The working list that every mutation edits; it can be ahead of what is displayed until the
     * matching diff commits.
     */
    internal val pendingItems = mutableListOf<T>()

    /**
     * Incremented in submitInner and decremented by SubmitInnerRunnable once the differ commits.
     */
    internal val submitCount = AtomicInteger()

    /**
     * Although the differ is lazy, the init block reads it, so it is built during construction
     * with this adapter and detectMoves passed to the update callback.
     */
    private val differ by lazy {
        AsyncListDiffer(
            AdapterListUpdateCallback(this, detectMoves),
            AsyncDifferConfig.Builder(diffCallback)
                .setBackgroundThreadExecutor(diffExecutor)
                .build()
        )
    }
    private val differListener = ListChangedCallback(this)

    init {
        differ.addListListener(differListener)
    }

    /**
     * Reads go to the differ's committed list, which can lag behind pendingItems until a diff finishes.
     */
    final override var items: List<Any>
        get() = differ.currentList
        set(value) {
            super.items = value
        }

    /**
     * Counts the committed list; for example, after addItem on 3 items, size is 4 while this stays
     * 3 until the diff commits.
     */
    final override fun getItemCount(): Int = differ.currentList.size

    val currentList: List<T>
        get() = differ.currentList

    internal fun submitInner(callback: () -> Unit = {}) {
        val countActual = submitCount.incrementAndGet()
        LogFacade.debug("MultiTypeListAdapter", "submitInner: submitting count=$countActual")
        // A copy is submitted so later edits to pendingItems cannot change a list the differ is still
        // diffing.
        differ.submitList(pendingItems.toMutableList(), SubmitInnerRunnable(this, callback))
    }

    /** 每次 differ 的当前列表变化后调用。 */
    internal fun onListsChanged(previousList: List<T>, currentList: List<T>) {}

    fun submitList(list: List<T>, clearFirst: Boolean = false, committed: () -> Unit = {}) {
        if (clearFirst) {
            // 先提交空列表，完成后再提交新列表。
            pendingItems.clear()
            // Submitting null empties the committed list first; SubmitListRunnable then appends
            // the new list to pendingItems and submits it.
            differ.submitList(null, SubmitListRunnable(this, list, committed))
            return
        }
        pendingItems.clear()
        pendingItems.addAll(list)
        submitInner(committed)
    }

    fun addAll(list: List<T>) {
        pendingItems += list
        submitInner {}
    }

    fun addItem(data: T) {
        pendingItems += data
        submitInner {}
    }

    fun clear() {
        pendingItems.clear()
        submitInner {}
    }

    /**
     * Reads pendingItems, not the displayed list, so an index can refer to an item not yet shown.
     */
    fun getOrNull(index: Int): T? = pendingItems.getOrNull(index)

    val size: Int
        get() = pendingItems.size

    companion object {
        // 所有 adapter 共用的后台 diff 线程池。
        private val diffExecutor = ThreadPoolExecutor(
            2, 2, 1L, TimeUnit.MINUTES, LinkedBlockingQueue<Runnable>()
        ).apply {
            allowCoreThreadTimeOut(true)
        }
    }
}
