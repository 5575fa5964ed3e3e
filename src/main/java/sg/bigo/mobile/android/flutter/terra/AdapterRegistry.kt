/*
 * Public entry point for registering an Adapter under its interface class.
 */
package sg.bigo.mobile.android.flutter.terra

interface AdapterRegistry {
    fun <T : Adapter> register(adapterInterface: Class<T>, adapterImpl: T)
}
