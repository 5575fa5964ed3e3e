/*
 * Function object that, when invoked, logs LinkdController out.
 */
package com.ralsavo.component.account

import com.ralsavo.process.let.LinkdController

/**
 *  注销了
 */
object LogoutWebSocketAction : () -> Unit {

    override fun invoke() {
        LinkdController.logout()
    }
}
