/*
 * Module named TerraDevice that forwards getDeviceInfo to its adapter, which createAdapter builds
 * as a LocaleInfoProvider, and returns the adapter's string map unchanged.
 */
package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.mobile.android.flutter.terra.Adapter
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule
import sg.bigo.mobile.android.flutter.terra.ResultSender
import sg.bigo.mobile.android.flutter.terra.ValueReader
import sg.bigo.mobile.android.flutter.terra.adapter.DeviceAdapter
import sg.bigo.mobile.android.flutter.terra.impl.LocaleInfoProvider

class TerraDeviceModule : BaseAdapterModule<DeviceAdapter>() {

    companion object {
        @JvmStatic
        val moduleName = "TerraDevice"
    }

    override fun getAdapterClass(): Class<DeviceAdapter> {
        return DeviceAdapter::class.java
    }

    override fun createAdapter(): Adapter {
        return LocaleInfoProvider()
    }

    fun getDeviceInfo(call: ValueReader<*>, result: ResultSender<Map<String, String>>) {
        // Ignores call; the cast throws ClassCastException if adapter is not a DeviceAdapter.
        result.success((adapter as DeviceAdapter).getDeviceInfo())
    }
}
