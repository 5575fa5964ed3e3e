/*
 * Starts LoginChangeObserver watching login state with no lifecycle owner, so it is never removed
 * automatically.
 */
package com.ralsavo.component.stat

import com.ralsavo.component.account.AccountManager2

object LoginStateRunnable : Runnable {

    override fun run() {
        AccountManager2.getLoginState()
            .observeForever(LoginChangeObserver)
    }
}
