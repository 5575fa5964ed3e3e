/*
 * Runs after MainActivity's delay: without a login it opens the login page with no transition,
 * otherwise home, finishing MainActivity either way.
 */
package com.ralsavo

import com.ralsavo.component.account.AccountManager2
import sg.bigo.mobile.android.srouter.api.SRouter

internal class MainActivityRedirect(private val activity: MainActivity) : Runnable {
    override fun run() {
        if (!AccountManager2.isLogin()) {
            SRouter.getInstance().route("/login/login_page").start(activity)
            activity.overridePendingTransition(0, 0)
            activity.finish()
            return
        }
        SRouter.getInstance().route("/feat/home").start(activity)
        activity.finish()
    }
}
