/*
 * Contract returning a UserInfo and a nullable map of named arguments.
 */
package sg.bigo.mobile.android.flutter.terra.adapter

import sg.bigo.mobile.android.flutter.terra.Adapter
import sg.bigo.mobile.android.flutter.terra.module.UserInfo

interface ArgsAdapter : Adapter {
    fun getModule(): UserInfo
    fun getArguments(): Map<String, Any>?
}
