/*
 * Module named TerraAppInfo that answers app-info calls by reading from its adapter and sending
 * the value straight back through the result. getAdapterClass declares the adapter type and
 * createAdapter builds an AppInfoProvider. Each handler ignores its call argument.
 */
package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.mobile.android.flutter.terra.Adapter
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule
import sg.bigo.mobile.android.flutter.terra.ResultSender
import sg.bigo.mobile.android.flutter.terra.ValueReader
import sg.bigo.mobile.android.flutter.terra.adapter.AppInfoAdapter
import sg.bigo.mobile.android.flutter.terra.impl.AppInfoProvider

class TerraAppInfoModule : BaseAdapterModule<AppInfoAdapter>() {

    companion object {
        @JvmStatic
        val moduleName = "TerraAppInfo"
    }

    override fun getAdapterClass(): Class<AppInfoAdapter> {
        return AppInfoAdapter::class.java
    }

    override fun createAdapter(): Adapter {
        return AppInfoProvider()
    }

    fun getVersion(call: ValueReader<*>, result: ResultSender<String>) {
        // Each handler casts adapter to AppInfoAdapter; an adapter of another type makes the cast
        // throw ClassCastException.
        result.success((adapter as AppInfoAdapter).getVersion())
    }

    fun getAppId(call: ValueReader<*>, result: ResultSender<String>) {
        result.success((adapter as AppInfoAdapter).getAppId())
    }

    fun getChannel(call: ValueReader<*>, result: ResultSender<String>) {
        result.success((adapter as AppInfoAdapter).getChannel())
    }

    fun getBuildMode(call: ValueReader<*>, result: ResultSender<Int>) {
        // Sends the enum ordinal, so the number depends on the declaration order of AppBuildMode.
        result.success((adapter as AppInfoAdapter).getBuildMode().ordinal)
    }
}
