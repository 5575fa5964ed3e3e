/*
 * Public entry point for registering a TerraModule instance.
 */
package sg.bigo.mobile.android.flutter.terra

interface ModuleRegistry {
    fun <T : TerraModule> register(module: T)
}
