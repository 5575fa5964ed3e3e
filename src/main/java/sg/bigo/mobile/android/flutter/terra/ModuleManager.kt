/*
 * Process-wide registry that pairs each Terra module class with a MethodDelegate built by
 * reflection.
 */
package sg.bigo.mobile.android.flutter.terra

import sg.bigo.kyiv.bridge.MethodDelegate

object ModuleManager {
    private val registry = DefaultModuleRegistry()
    private val handlers = HashMap<String, MethodDelegate>()
    private val modules = HashMap<String, TerraModule>()
    private val flags = HashMap<String, Boolean>()

    fun getRegistry(): ModuleRegistry {
        return registry
    }

    /**
     * Registers the module once and wires up its generated "<canonical name>Delegate" handler.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : TerraModule> register(moduleInterface: Class<*>, moduleImpl: T) {
        if (modules.containsKey(moduleInterface.name)) {
            return
        }
        // The module is stored before reflection runs, so if the delegate lookup throws, the name
        // stays taken and a retry returns early above.
        modules[moduleInterface.name] = moduleImpl
        // For class a.b.Foo this loads a.b.FooDelegate, which needs a constructor taking
        // TerraModule; otherwise reflection throws.
        val clazz = Class.forName("${moduleInterface.canonicalName}Delegate")
        val declaredConstructor = clazz.getDeclaredConstructor(TerraModule::class.java)
        val handler = declaredConstructor.newInstance(moduleImpl) as MethodDelegate
        handlers[moduleInterface.name] = handler
        handler.register()
    }
}
