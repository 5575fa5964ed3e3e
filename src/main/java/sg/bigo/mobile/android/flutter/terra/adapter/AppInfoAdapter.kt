/*
 * Contract for supplying build mode, channel, app id and version strings to modules.
 */
package sg.bigo.mobile.android.flutter.terra.adapter

import sg.bigo.mobile.android.flutter.terra.Adapter

interface AppInfoAdapter : Adapter {
    fun getBuildMode(): AppBuildMode
    fun getChannel(): String
    fun getAppId(): String
    fun getVersion(): String
}
