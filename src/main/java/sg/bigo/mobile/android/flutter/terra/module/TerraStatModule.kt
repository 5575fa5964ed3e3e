/*
 * Forwards statistics calls from the bridge to the adapter: timers, page reports, shared info,
 * flushing and events. startTimer, stopTimer and updateInfo read named arguments and answer with
 * an "argument error" when one is null, while the other handlers never call result. Timer start
 * and stop map onto replacePage and closePage, and events map onto pushPageWithParams and
 * replacePageWithParams.
 */
package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.mobile.android.flutter.terra.Adapter
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule
import sg.bigo.mobile.android.flutter.terra.ResultSender
import sg.bigo.mobile.android.flutter.terra.ValueReader
import sg.bigo.mobile.android.flutter.terra.adapter.PageAdapter
import sg.bigo.mobile.android.flutter.terra.impl.StatReporter

/// 实现一个统计上报插件
class TerraStatModule : BaseAdapterModule<PageAdapter>() {

    companion object {
        @JvmStatic
        fun getChannelName() = "TerraStat"
    }

    override fun createAdapter(): Adapter {
        return StatReporter()
    }

    fun startTimer(call: ValueReader<*>, result: ResultSender<*>) {
        // A null type stops here with an error result before the adapter is reached; stopTimer
        // below applies the same check.
        val type: String? = call["type"]
        if (type == null) {
            result.error("argument error", "")
            return
        }
        adapter.replacePage(type)
    }

    fun stopTimer(call: ValueReader<*>, result: ResultSender<*>) {
        val type: String? = call["type"]
        if (type == null) {
            result.error("argument error", "")
            return
        }
        adapter.closePage(type)
    }


    fun reportPage(call: ValueReader<MutableMap<String, String>>, result: ResultSender<*>) {
        // A missing pageId is passed on as an empty string.
        adapter.pushPage(call.value["pageId"] ?: "")
    }

    fun updateInfo(call: ValueReader<*>, result: ResultSender<*>) {
        val info: Map<String, String>? = call["info"]
        val append: Boolean? = call["append"]
        // Both arguments are required; for example, info present with append null still gets the
        // error.
        if (info == null || append == null) {
            result.error("argument error", "")
            return
        }
        adapter.updateParams(info, append)
    }

    fun flush(call: ValueReader<*>, result: ResultSender<*>) {
        adapter.reload()
    }

    fun beginEvent(call: ValueReader<EventData>, result: ResultSender<*>) {
        adapter.pushPageWithParams(call.value.eventId, call.value.params)
    }

    fun endEvent(call: ValueReader<EventData>, result: ResultSender<*>) {
        adapter.replacePageWithParams(call.value.eventId, call.value.params)
    }

    override fun getAdapterClass(): Class<PageAdapter> {
        return PageAdapter::class.java
    }
}
