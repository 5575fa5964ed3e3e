/*
 * Click listener that starts the developer page route through SRouter, from the login fragment.
 */
package com.ralsavo.login

import android.view.View
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * Debug builds: the developer page.
 */
internal class LoginDebugClick(private val fragment: LoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        SRouter.getInstance().route("/developer/dev_page").start(fragment)
    }
}
