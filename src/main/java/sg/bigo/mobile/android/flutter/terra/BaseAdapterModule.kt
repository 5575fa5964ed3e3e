/*
 * Module whose adapter is resolved once and cached: onInit forces the lookup, and later reads
 * reuse the field.
 */
package sg.bigo.mobile.android.flutter.terra

abstract class BaseAdapterModule<T : Adapter> : TerraModule() {
    private var cached: T? = null

    @Suppress("UNCHECKED_CAST")
    protected val adapter: T
        get() {
            // Tried in order: the cache, then AdapterManager, then createAdapter, whose result is
            // not registered with AdapterManager.
            cached = cached
                ?: AdapterManager.get(getAdapterClass())
                ?: createAdapter() as T
            return cached!!
        }

    protected abstract fun getAdapterClass(): Class<T>
    protected abstract fun createAdapter(): Adapter

    final override fun onInit() {
        adapter
    }
}
