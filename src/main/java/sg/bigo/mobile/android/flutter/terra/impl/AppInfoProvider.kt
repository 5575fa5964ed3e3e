package sg.bigo.mobile.android.flutter.terra.impl

import sg.bigo.common.AppContext
import sg.bigo.common.PackageUtils
import sg.bigo.mobile.android.flutter.terra.adapter.AppBuildMode
import sg.bigo.mobile.android.flutter.terra.adapter.AppInfoAdapter

class AppInfoProvider : AppInfoAdapter{
    override fun getVersion(): String {
        return PackageUtils.getPackageName()
    }

    override fun getAppId(): String {
        return PackageUtils.getVersionName()
    }

    override fun getChannel(): String {
        return PackageUtils.getVersionCode().toString()
    }

    override fun getBuildMode(): AppBuildMode {
        // Order matters: release wins over alpha and debug, and an unmatched build falls back to
        // Release.
        return when {
            AppContext.isRelease() -> AppBuildMode.Release
            AppContext.isAlpha() -> AppBuildMode.Alpha
            AppContext.isDebug() -> AppBuildMode.Debug
            else -> AppBuildMode.Release
        }
    }
}
