/*
 * Reports app version, package name, channel and build mode to the adapter layer, reading them
 * from AppInfo and the AppContext flags.
 */
package sg.bigo.mobile.android.flutter.terra.impl

import sg.bigo.common.AppContext
import sg.bigo.common.AppInfo
import sg.bigo.mobile.android.flutter.terra.adapter.AppBuildMode
import sg.bigo.mobile.android.flutter.terra.adapter.AppInfoAdapter

class AppInfoProvider : AppInfoAdapter{
    override fun getVersion(): String {
        return AppInfo.getVersionName()
    }

    override fun getAppId(): String {
        return AppInfo.getPackageName2()
    }

    override fun getChannel(): String {
        return AppInfo.getChannel()
    }

    override fun getBuildMode(): AppBuildMode {
        // Flags are checked in order, so release wins over test; with no flag set the result is
        // Release.
        return when {
            AppContext.isRelease() -> AppBuildMode.Release
            AppContext.isTestBuild() -> AppBuildMode.Alpha
            AppContext.isDebug() -> AppBuildMode.Debug
            else -> AppBuildMode.Release
        }
    }
}
