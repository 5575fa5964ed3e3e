/*
 * Function object that, when invoked, logs LinkdController in with AccountManager2's current user
 * data.
 */
package com.ralsavo.component.account

import com.ralsavo.process.let.LinkdController

/**
 *  linkd 进行登陆验证
 */
object LoginWebSocketAction : () -> Unit {

    override fun invoke() {
        LinkdController.login(AccountManager2.getUserData())
    }
}
