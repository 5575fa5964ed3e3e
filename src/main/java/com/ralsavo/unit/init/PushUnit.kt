/*
 * Init unit that initialises the push SDK with push on when the unit runs, and with push off when
 * its init is skipped. Both paths start the SDK work task. Only the enabled path also registers
 * the local push controller.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.push.PushSdkInitializer
import com.ralsavo.component.push.localpush.LocalPushController
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import sg.bigo.common.AppContext

class PushUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun getPriority(): Int = 0

    override fun getProcessType(): Int = 1

    public override fun initInternal() {
        setPushEnabled(true)
        LocalPushController.register()
    }

    override fun onInitSkipped() {
        setPushEnabled(false)
    }

    private fun setPushEnabled(enabled: Boolean) {
        PushSdkInitializer.initPushSdk(AppContext.getContext(), enabled)
        PushSdkInitializer.startWorkTask()
    }
}
