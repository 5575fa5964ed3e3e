/*
 * Checks through PackageManager whether a given app package is present on the device.
 */
package com.ralsavo.util

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {

    /**
     * 判断应用是否已安装
     */
    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        var isInstalled = false
        try {
            // Throws NameNotFoundException when the package is absent, leaving the result false.
            context.packageManager.getPackageInfo(packageName, 0)
            isInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
            SLog.infoflag5("PackageUtils", "isAppInstalled: NameNotFoundException")
        } catch (e: Exception) {
            // Flag 8 lacks bit 4, so the throwable stays in the log line, unlike infoflag5.
            SLog.infoFlagged("PackageUtils", "isAppInstalled: Exception = ${e.message}", e, 8)
        }
        SLog.infoflag5("PackageUtils",
            "isAppInstalled: packageName" + packageName + " isInstalled = " + isInstalled)
        return isInstalled
    }
}
