/*
 * Registers a module with ModuleManager, keyed by the module's runtime class.
 */
package sg.bigo.mobile.android.flutter.terra

class DefaultModuleRegistry : ModuleRegistry {

    override fun <T : TerraModule> register(module: T) {
        ModuleManager.register(module::class.java, module)
    }
}
