/*
 * Returns the client IP from AppEnv in the main process and from ServiceCache in other processes.
 */
package com.ralsavo.process.provider

import com.ralsavo.component.env.AppEnv
import com.ralsavo.process.ProcessInfo

internal object ClientIpGetter : () -> Int {
    override fun invoke(): Int = if (ProcessInfo.isMainProcess) {
        AppEnv.getClientIp().toInt()
    } else {
        ServiceCache.getClientIp2()
    }
}
