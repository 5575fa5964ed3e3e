/*
 * Passes each received list to submitList, which replaces the adapter's pending items and starts a
 * diff.
 */
package sg.bigo.arch.adapter

/**
 * bindLiveData 用的回调：把收到的新列表提交给 [MultiTypeListAdapter]。
 */
internal class BindLiveDataObserver<T : Any>(
    private val adapter: MultiTypeListAdapter<T>
) : (List<T>) -> Unit {
    override fun invoke(data: List<T>) {
        adapter.submitList(data)
    }
}
