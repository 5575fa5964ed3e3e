/*
 * Background task that computes the device ID, passing true, and prepares the HDID provider with
 * the app context.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.env.AppEnv
import com.yy.hiidostatis.inner.util.hdid.HdidProvider
import sg.bigo.common.AppContext

internal object EnvInitTask : Runnable {
    override fun run() {
        AppEnv.getDeviceId(true)
        HdidProvider.prepare(AppContext.getContext())
    }
}
