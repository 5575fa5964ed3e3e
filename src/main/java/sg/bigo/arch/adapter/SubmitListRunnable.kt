package sg.bigo.arch.adapter

internal class SubmitListRunnable<T : Any>(
    private val owner: MultiTypeListAdapter<T>,
    private val items: List<T>,
    private val callback: () -> Unit
) : Runnable {
    /**
     * Runs once the empty list is committed, and appends to pendingItems, which submitList cleared
     * beforehand.
     */
    override fun run() {
        owner.pendingItems += items
        owner.submitInner(callback)
    }
}
