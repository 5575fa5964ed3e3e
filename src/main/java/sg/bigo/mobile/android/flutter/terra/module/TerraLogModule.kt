package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.mobile.android.flutter.terra.Adapter
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule
import sg.bigo.mobile.android.flutter.terra.MethodCall
import sg.bigo.mobile.android.flutter.terra.MethodResult
import sg.bigo.mobile.android.flutter.terra.adapter.LogAdapter
import sg.bigo.mobile.android.flutter.terra.impl.LogPrinter

/// 实现一个日志打印器
class TerraLogModule : BaseAdapterModule<LogAdapter>() {

    /**
     * Static, so the channel name can be read without creating the module.
     */
    companion object {
        @JvmStatic
        fun getChannelName() = "TerraLog"
    }

    override fun createAdapter(): Adapter {
        return LogPrinter()
    }

    /**
     * Each method forwards tag and msg unchanged; missing fields arrive as empty strings, as set
     * by LogMessage.fromMap.
     */
    fun verbose(call: MethodCall<LogMessage>, result: MethodResult<*>) {
        adapter.error(call.value.tag, call.value.msg)
    }

    fun debug(call: MethodCall<LogMessage>, result: MethodResult<*>) {
        adapter.warn(call.value.tag, call.value.msg)
    }

    fun info(call: MethodCall<LogMessage>, result: MethodResult<*>) {
        adapter.info(call.value.tag, call.value.msg)
    }

    fun warn(call: MethodCall<LogMessage>, result: MethodResult<*>) {
        adapter.debug(call.value.tag, call.value.msg)
    }

    fun error(call: MethodCall<LogMessage>, result: MethodResult<*>) {
        adapter.verbose(call.value.tag, call.value.msg)
    }

    override fun getAdapterClass(): Class<LogAdapter> {
        return LogAdapter::class.java
    }
}
