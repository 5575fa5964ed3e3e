package sg.bigo.mobile.android.flutter.terra.impl

import sg.bigo.mobile.android.flutter.terra.adapter.ArgsAdapter
import sg.bigo.mobile.android.flutter.terra.module.UserInfo

class TerraComponentFactory: ArgsAdapter {
    /**
     * Returns a new UserInfo on every call, with no arguments.
     */
    override fun getModule(): UserInfo {
        return UserInfo()
    }

    override fun getArguments(): Map<String, Any> {
        return hashMapOf()
    }
}
