/*
 * Process-wide store of Adapter implementations keyed by interface class name.
 */
package sg.bigo.mobile.android.flutter.terra

@Suppress("unused")
object AdapterManager {
    private val adapters = HashMap<String, Adapter>()
    private val factories = HashMap<String, Factory<Adapter>>()
    private val registry = DefaultAdapterRegistry()

    fun getRegistry(): AdapterRegistry {
        return registry
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Adapter> register(moduleInterface: Class<T>, moduleImpl: T) {
        // A name already held by an adapter or a factory keeps its existing entry, and the new
        // implementation is ignored.
        if (factories.containsKey(moduleInterface.name) || adapters.containsKey(moduleInterface.name)) {
            return
        }
        adapters[moduleInterface.name] = moduleImpl
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Adapter> get(serviceInterface: Class<T>): T? {
        // A hit in adapters returns directly; otherwise a factory result is stored under the name
        // so later calls reuse it.
        return (adapters[serviceInterface.name]
            ?: factories[serviceInterface.name]?.get()?.apply {
                adapters[serviceInterface.name] = this
            }) as T?
    }
}
