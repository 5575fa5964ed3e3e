package sg.bigo.mobile.android.flutter.terra

abstract class BaseAdapterModule<T : Adapter> : TerraModule() {
    private var adapter: T? = null

    @Suppress("UNCHECKED_CAST")
    protected fun getAdapter(): T {
        // Lookup order is the cached field, then AdapterManager, then createAdapter. The result is
        // cached, so later calls skip both lookups.
        adapter = adapter
            ?: AdapterManager.get(getAdapterClass())
            ?: createAdapter()
        return adapter!!
    }

    protected abstract fun getAdapterClass(): Class<T>
    protected abstract fun createAdapter():T

    /**
     * Init resolves the adapter eagerly.
     */
    final override fun onInit() {
        getAdapter()
    }
}
