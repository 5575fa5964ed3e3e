/*
 * Asks notifyServerFetch for data and posts true or false on notifyAccountResult. With data, it
 * also sends the register source and the H5 register time to LoginReporter and LoginStat. A null
 * result posts only false.
 */
package com.ralsavo.login

import com.ralsavo.stat.LoginStat
import com.ralsavo.util.SLog

internal suspend fun LoginViewModel.notifyServerFetchAccount() {
    notifyServerFetch()?.let {
        notifyAccountResult.value = true
        LoginReporter.onServerFetched(it.registerSource, it.h5RegisterTs)
        LoginStat.reportAccountFetched()
        SLog.warn("log-login", "h5RegisterTs = ${it.h5RegisterTs} h5RegisterTs = ${it.registerSource}")
    } ?: kotlin.run {
        notifyAccountResult.value = false
    }
}
