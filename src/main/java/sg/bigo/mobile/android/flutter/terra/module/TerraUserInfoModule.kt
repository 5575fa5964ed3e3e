package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.mobile.android.flutter.terra.Adapter
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule
import sg.bigo.mobile.android.flutter.terra.MethodCall
import sg.bigo.mobile.android.flutter.terra.MethodResult
import sg.bigo.mobile.android.flutter.terra.adapter.ArgsAdapter
import sg.bigo.mobile.android.flutter.terra.impl.TerraComponentFactory

/**
 * Both calls read no arguments from call and only ever answer with success.
 */
class TerraUserInfoModule : BaseAdapterModule<ArgsAdapter>() {

    companion object {
        @JvmStatic
        fun getChannelName() = "TerraUserInfo"
    }

    override fun createAdapter(): Adapter {
        return TerraComponentFactory()
    }

    /**
     * Answers with the adapter's module object; getUserInfoMap answers with its arguments map.
     */
    fun getUserInfo(call: MethodCall<*>, result: MethodResult<sg.bigo.mobile.android.flutter.terra.module.UserInfo>) {
        result.success(adapter.getModule())
    }

    fun getUserInfoMap(call: MethodCall<Any>, result: MethodResult<MutableMap<String, Any>>) {
        result.success(adapter.getArguments())
    }

    override fun getAdapterClass(): Class<ArgsAdapter> {
        return ArgsAdapter::class.java
    }
}
