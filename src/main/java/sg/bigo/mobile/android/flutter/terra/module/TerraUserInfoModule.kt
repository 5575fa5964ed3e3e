/*
 * Answers user-info queries from the bridge through an adapter built by createAdapter: getUserInfo
 * returns the adapter's getModule result and getUserInfoMap its getArguments map, both sent with
 * result.success and with no error path.
 */
package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.mobile.android.flutter.terra.Adapter
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule
import sg.bigo.mobile.android.flutter.terra.ResultSender
import sg.bigo.mobile.android.flutter.terra.ValueReader
import sg.bigo.mobile.android.flutter.terra.adapter.ArgsAdapter
import sg.bigo.mobile.android.flutter.terra.impl.TerraComponentFactory

class TerraUserInfoModule : BaseAdapterModule<ArgsAdapter>() {

    companion object {
        @JvmStatic
        fun getChannelName() = "TerraUserInfo"
    }

    override fun createAdapter(): Adapter {
        return TerraComponentFactory()
    }

    fun getUserInfo(call: ValueReader<*>, result: ResultSender<UserInfo>) {
        result.success(adapter.getModule())
    }

    fun getUserInfoMap(call: ValueReader<*>, result: ResultSender<Map<String, Any>?>) {
        // The result type is nullable, so success can carry null when getArguments has no map.
        result.success(adapter.getArguments())
    }

    override fun getAdapterClass(): Class<ArgsAdapter> {
        return ArgsAdapter::class.java
    }
}
