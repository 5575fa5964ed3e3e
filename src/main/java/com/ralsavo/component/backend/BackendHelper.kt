/*
 * When a token is reported invalid, logs a warning, then runs LoginRedirect's startup task.
 */
package com.ralsavo.component.backend

import com.ralsavo.LoginRedirect
import com.ralsavo.util.SLog

object BackendHelper {

    private const val tag = "KBackend"

    fun handleTokenInvalid(){
        SLog.w(tag, "handleTokenInvalid")
        LoginRedirect.runStartupTask()
    }
}
