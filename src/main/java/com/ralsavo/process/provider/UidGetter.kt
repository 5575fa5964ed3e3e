/*
 * Returns the uid from AccountManager2 in the main process and from ServiceCache in others.
 */
package com.ralsavo.process.provider

import com.ralsavo.component.account.AccountManager2
import com.ralsavo.process.ProcessInfo

internal object UidGetter : () -> Long {
    override fun invoke(): Long = if (ProcessInfo.isMainProcess) {
        AccountManager2.getUid()
    } else {
        ServiceCache.getUid2()
    }
}
