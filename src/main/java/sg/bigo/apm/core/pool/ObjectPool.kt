package sg.bigo.apm.core.pool

/**
 * Keeps released instances for reuse; [acquire] returns null when none is kept.
 */
interface ObjectPool<T> {
    fun acquire(): T?
    fun release(item: T)
}
