/*
 * AdapterRegistry that forwards every registration to AdapterManager, so its first-wins rule
 * applies.
 */
package sg.bigo.mobile.android.flutter.terra

class DefaultAdapterRegistry : AdapterRegistry {

    override fun <T : Adapter> register(adapterInterface: Class<T>, adapterImpl: T) {
        AdapterManager.register(adapterInterface, adapterImpl)
    }
}
