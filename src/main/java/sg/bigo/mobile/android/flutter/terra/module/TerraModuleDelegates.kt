/*
 * Binds each Terra module's channel methods to calls on that module. Each delegate casts its
 * module to the concrete type once, then maps each method name to a handler that wraps the call's
 * arguments in a ValueReader and the Flutter result in a ResultSender. ModuleDelegate uses these
 * maps both to register the names and to dispatch calls. Log, KV store and HTTP calls first copy
 * the argument map into a typed object through fromMap, while the others pass the raw arguments.
 */
package sg.bigo.mobile.android.flutter.terra.module

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import sg.bigo.mobile.android.flutter.terra.ModuleDelegate
import sg.bigo.mobile.android.flutter.terra.ResultSender
import sg.bigo.mobile.android.flutter.terra.TerraModule
import sg.bigo.mobile.android.flutter.terra.ValueReader

private typealias Handler = (MethodCall, MethodChannel.Result) -> Unit

/**
 * Passes the arguments untouched, paired with the full method name, for modules that read them
 * themselves.
 */
private fun raw(call: MethodCall) = ValueReader(call.arguments, call.method)

class TerraLogModuleDelegate(module: TerraModule) : ModuleDelegate(module, TerraLogModule.getChannelName()) {
    // The cast throws ClassCastException at construction if this delegate is given another module
    // type; the other delegates here do the same.
    private val log = module as TerraLogModule
    // A new LogMessage is filled for each call, so nothing carries over from one call to the next.
    private fun message(call: MethodCall) = ValueReader(LogMessage().apply { fromMap(call.arguments) }, call.method)

    override val methods = mapOf<String, Handler>(
        "verbose" to { c, r -> log.verbose(message(c), ResultSender<Any?>(r)) },
        "debug" to { c, r -> log.debug(message(c), ResultSender<Any?>(r)) },
        "info" to { c, r -> log.info(message(c), ResultSender<Any?>(r)) },
        "warn" to { c, r -> log.warn(message(c), ResultSender<Any?>(r)) },
        "error" to { c, r -> log.error(message(c), ResultSender<Any?>(r)) },
    )
}

class TerraKVStoreModuleDelegate(module: TerraModule) : ModuleDelegate(module, TerraKVStoreModule.getChannelName()) {
    private val store = module as TerraKVStoreModule
    /**
     * Generic so that one helper serves the typed put calls. clear, remove and contains also parse
     * their arguments as an entry and not as a StoreKey.
     */
    private fun <T> entry(call: MethodCall) = ValueReader(KvEntry<T>().apply { fromMap(call.arguments) }, call.method)
    private fun key(call: MethodCall) = ValueReader(StoreKey().apply { fromMap(call.arguments) }, call.method)

    override val methods = mapOf<String, Handler>(
        "putString" to { c, r -> store.putString(entry(c), ResultSender<Any?>(r)) },
        "putNumber" to { c, r -> store.putNumber(entry(c), ResultSender<Any?>(r)) },
        "putDouble" to { c, r -> store.putDouble(entry(c), ResultSender<Any?>(r)) },
        "putBoolean" to { c, r -> store.putBoolean(entry(c), ResultSender<Any?>(r)) },
        "getBoolean" to { c, r -> store.getBoolean(key(c), ResultSender(r)) },
        "getNumber" to { c, r -> store.getNumber(key(c), ResultSender(r)) },
        "getString" to { c, r -> store.getString(key(c), ResultSender(r)) },
        "getDouble" to { c, r -> store.getDouble(key(c), ResultSender(r)) },
        "clear" to { c, r -> store.clear(entry<Any?>(c), ResultSender<Any?>(r)) },
        "remove" to { c, r -> store.remove(entry<Any?>(c), ResultSender<Any?>(r)) },
        "contains" to { c, r -> store.contains(entry<Any?>(c), ResultSender(r)) },
    )
}

class TerraUserInfoModuleDelegate(module: TerraModule) : ModuleDelegate(module, TerraUserInfoModule.getChannelName()) {
    private val userInfo = module as TerraUserInfoModule

    override val methods = mapOf<String, Handler>(
        "getUserInfo" to { c, r -> userInfo.getUserInfo(raw(c), ResultSender(r)) },
        "getUserInfoMap" to { c, r -> userInfo.getUserInfoMap(raw(c), ResultSender(r)) },
    )
}

/**
 * Uses moduleName as the channel, where the log, KV store and user info delegates use
 * getChannelName(), so the names registered here are "<moduleName>/<method>".
 */
class TerraAppInfoModuleDelegate(module: TerraModule) : ModuleDelegate(module, TerraAppInfoModule.moduleName) {
    private val appInfo = module as TerraAppInfoModule

    override val methods = mapOf<String, Handler>(
        "getVersion" to { c, r -> appInfo.getVersion(raw(c), ResultSender(r)) },
        "getAppId" to { c, r -> appInfo.getAppId(raw(c), ResultSender(r)) },
        "getChannel" to { c, r -> appInfo.getChannel(raw(c), ResultSender(r)) },
        "getBuildMode" to { c, r -> appInfo.getBuildMode(raw(c), ResultSender(r)) },
    )
}

class TerraDeviceModuleDelegate(module: TerraModule) : ModuleDelegate(module, TerraDeviceModule.moduleName) {
    private val device = module as TerraDeviceModule

    override val methods = mapOf<String, Handler>(
        "getDeviceInfo" to { c, r -> device.getDeviceInfo(raw(c), ResultSender(r)) },
    )
}

class TerraHttpModuleDelegate(module: TerraModule) : ModuleDelegate(module, TerraHttpModule.moduleName) {
    private val http = module as TerraHttpModule

    /**
     * The request object is built inline, in the same way as the log and store helpers build
     * theirs.
     */
    override val methods = mapOf<String, Handler>(
        "fetch" to { c, r -> http.fetch(ValueReader(HttpRequest().apply { fromMap(c.arguments) }, c.method), ResultSender(r)) },
    )
}
