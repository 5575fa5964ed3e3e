/*
 * Maps PageAdapter calls onto BLiveStatisSDK reports and logs each call under one tag before
 * sending. The method names do not match what is sent: for example, pushPageWithParams queues a
 * deferred general event, while replacePageWithParams sends one immediately.
 */
package sg.bigo.mobile.android.flutter.terra.impl

import android.util.Log
import sg.bigo.common.AppContext
import sg.bigo.mobile.android.flutter.terra.adapter.PageAdapter
import sg.bigo.sdk.blivestat.BLiveStatisSDK

class StatReporter : PageAdapter {

    private val logTag = "TerraStatModule"
    
    override fun pushPageWithParams(eventId: String, params: Map<String, String>) {
        Log.i(logTag, "reportEventDefer $eventId $params")
        BLiveStatisSDK.instance().reportGeneralEventDefer(eventId, params)
    }

    override fun replacePageWithParams(eventId: String, params: Map<String, String>) {
        Log.i(logTag, "reportEventImmediately $eventId $params")
        BLiveStatisSDK.instance().reportGeneralEventImmediately(eventId, params)
    }

    override fun pushPage(pageName: String) {
        Log.i(logTag, "enterPage ".plus(pageName))
        // Starts page tracking with onResume. reload makes the matching onPause call.
        BLiveStatisSDK.instance().onResume(pageName)
    }

    override fun reload() {
        Log.i(logTag, "exitPage")
        BLiveStatisSDK.instance().onPause()
    }

    override fun replacePage(loginType: String) {
        Log.i(logTag, "reportLoginEvent ".plus(loginType))
        // replacePage reports a login, and closePage reports a registration. Both pass loginType
        // and the app context.
        BLiveStatisSDK.instance().reportLogin(AppContext.getContext(), loginType)
    }

    override fun closePage(loginType: String) {
        Log.i(logTag, "reportRegisterEvent ".plus(loginType))
        BLiveStatisSDK.instance().reportRegister(AppContext.getContext(), loginType)
    }

    override fun updateParams(extra: Map<String, String>, overlay: Boolean) {
        Log.i(logTag, "setGeneralEventExtraInfo extra:$extra overlay:$overlay")
        // The flag is inverted before passing it on: overlay true sends false as the SDK's second
        // argument, and overlay false sends true.
        BLiveStatisSDK.instance().setGeneralEventExtraInfo(extra, !overlay)
    }
}
