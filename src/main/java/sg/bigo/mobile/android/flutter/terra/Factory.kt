package sg.bigo.mobile.android.flutter.terra

/**
 * Produces a value on demand; AdapterManager uses it for deferred adapters.
 */
interface Factory<out T> {
    fun get(): T
}
