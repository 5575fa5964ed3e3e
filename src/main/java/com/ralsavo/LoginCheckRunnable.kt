package com.ralsavo

import com.ralsavo.component.account.AccountManager2

/** Check the login state and redirect when in foreground. */
object LoginCheckRunnable : Runnable {
    override fun run() {
        AccountManager2.checkLoginState()
        LoginRedirect.redirectToLoginIfNeeded()
    }
}
