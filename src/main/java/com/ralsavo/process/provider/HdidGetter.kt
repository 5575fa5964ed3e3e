/*
 * Returns the HDID, empty if unavailable, from HdidHelper in the main process and from
 * ServiceCache in others.
 */
package com.ralsavo.process.provider

import com.ralsavo.process.ProcessInfo
import sg.bigo.common.AppContext

internal object HdidGetter : () -> String {
    override fun invoke(): String = if (ProcessInfo.isMainProcess) {
        com.yy.hiidostatis.inner.util.hdid.HdidHelper.getHdid(AppContext.getContext()).orEmpty()
    } else {
        ServiceCache.getHdid2()
    }
}
