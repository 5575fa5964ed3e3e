package sg.bigo.mobile.android.flutter.terra.impl

import sg.bigo.mobile.android.flutter.terra.adapter.ArgsAdapter
import sg.bigo.mobile.android.flutter.terra.module.UserInfo2

class TerraComponentFactory: ArgsAdapter {
    /**
     * Returns a new UserInfo2 on every call, with no arguments.
     */
    override fun getModule(): UserInfo2 {
        return UserInfo2()
    }

    override fun getArguments(): Map<String, Any> {
        return hashMapOf()
    }
}
