package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.mobile.android.flutter.terra.Adapter
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule
import sg.bigo.mobile.android.flutter.terra.MethodCall
import sg.bigo.mobile.android.flutter.terra.MethodResult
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

    /**
     * type is required; when absent the call fails with "argument error" and nothing reaches the
     * adapter.
     */
    fun startTimer(call: MethodCall<*>, result: MethodResult<*>) {
        val type: String? = call["type"]
        if (type == null) {
            result.error("argument error", "")
            return
        }
        adapter.replacePage(type)
    }

    /**
     * Same rule as startTimer: a missing type fails the call.
     */
    fun stopTimer(call: MethodCall<*>, result: MethodResult<*>) {
        val type: String? = call["type"]
        if (type == null) {
            result.error("argument error", "")
            return
        }
        adapter.closePage(type)
    }


    /**
     * A missing pageId is forwarded as an empty string instead of failing the call.
     */
    fun reportPage(call: MethodCall<MutableMap<String, String>>, result: MethodResult<*>) {
        adapter.pushPage(call.value["pageId"] ?: "")
    }

    /**
     * Both info and append must be present, or the call fails before the adapter is touched.
     */
    fun updateInfo(call: MethodCall<*>, result: MethodResult<*>) {
        val info: Map<String, String?>? = call["info"]
        val append: Boolean? = call["append"]
        if (info == null || append == null) {
            result.error("argument error", "")
            return
        }
        adapter.updateParams(info, append)
    }

    fun flush(call: MethodCall<*>, result: MethodResult<*>) {
        adapter.reload()
    }

    /**
     * eventId and params default to empty when missing, as set by EventData.fromMap.
     */
    fun beginEvent(call: MethodCall<EventData>, result: MethodResult<*>) {
        adapter.pushPageWithParams(call.value.eventId, call.value.params)
    }

    fun endEvent(call: MethodCall<EventData>, result: MethodResult<*>) {
        adapter.replacePageWithParams(call.value.eventId, call.value.params)
    }

    override fun getAdapterClass(): Class<PageAdapter> {
        return PageAdapter::class.java
    }
}
