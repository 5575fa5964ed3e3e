/*
 * Runs once on a background task that NervUnit submits. It gathers country code, network operator
 * and app version code into a short-keyed extras map for NervController, then passes the screen
 * dimensions to setLimits.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.env.AppEnv
import com.ralsavo.util.DisplayUtils
import com.ralsavo.util.Utils
import sg.bigo.common.AppContext
import sg.bigo.nerv.NervController

/** Background task that publishes extras and screen size to nerv. */
internal object NervInfoReporter : Runnable {
    override fun run() {
        NervController.getInstance()
        NervController.isAvailable()
        // A null country code or operator becomes an empty string, so every extras value is
        // non-null.
        val roomCountry = Utils.getCountryCode(AppContext.getContext()) ?: ""
        val networkType = Utils.getNetworkOperator2(AppContext.getContext()) ?: ""
        val versionCode = AppEnv.appVersionCode

        val extras = HashMap<Short, String>()
        extras[1.toShort()] = roomCountry
        extras[2.toShort()] = networkType
        extras[(-5536).toShort()] = versionCode.toString()
        NervController.getInstance().setExtras(extras)

        val height = DisplayUtils.getScreenHeight(AppContext.getContext())
        val width = DisplayUtils.getScreenWidth(AppContext.getContext())
        // Width is passed first and height second, the reverse of the order in which they are
        // read.
        NervController.getInstance().setLimits(width, height)
    }
}
