/*
 * Passes log lines from the bridge to the adapter, with one handler per level from verbose to
 * error, each forwarding the message's tag and text unchanged. The adapter comes from
 * createAdapter, and getAdapterClass names the interface the handlers call through. No handler
 * calls result.
 */
package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.mobile.android.flutter.terra.Adapter
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule
import sg.bigo.mobile.android.flutter.terra.ResultSender
import sg.bigo.mobile.android.flutter.terra.ValueReader
import sg.bigo.mobile.android.flutter.terra.adapter.LogAdapter
import sg.bigo.mobile.android.flutter.terra.impl.LogPrinter

/// 实现一个日志打印器
class TerraLogModule : BaseAdapterModule<LogAdapter>() {

    companion object {
        @JvmStatic
        fun getChannelName() = "TerraLog"
    }

    override fun createAdapter(): Adapter {
        return LogPrinter()
    }

    fun verbose(call: ValueReader<LogMessage>, result: ResultSender<*>) {
        adapter.verbose(call.value.tag, call.value.msg)
    }

    fun debug(call: ValueReader<LogMessage>, result: ResultSender<*>) {
        adapter.debug(call.value.tag, call.value.msg)
    }

    fun info(call: ValueReader<LogMessage>, result: ResultSender<*>) {
        adapter.info(call.value.tag, call.value.msg)
    }

    fun warn(call: ValueReader<LogMessage>, result: ResultSender<*>) {
        adapter.warn(call.value.tag, call.value.msg)
    }

    fun error(call: ValueReader<LogMessage>, result: ResultSender<*>) {
        adapter.error(call.value.tag, call.value.msg)
    }

    override fun getAdapterClass(): Class<LogAdapter> {
        return LogAdapter::class.java
    }
}
