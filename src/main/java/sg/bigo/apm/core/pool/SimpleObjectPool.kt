package sg.bigo.apm.core.pool

/**
 * A thread-safe pool holding at most [maxSize] released instances.
 */
class SimpleObjectPool<T>(private val maxSize: Int = 16) : ObjectPool<T> {
    private val items = ArrayDeque<T>()

    @Synchronized
    override fun acquire(): T? = items.removeLastOrNull()

    @Synchronized
    override fun release(item: T) {
        if (items.size < maxSize && items.none { it === item }) {
            items.addLast(item)
        }
    }
}
