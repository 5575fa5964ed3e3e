/*
 * On a true value, relogs linkd in with its stored user data, but only when linkd reports logged
 * in and that data is non-null; false or null does nothing.
 */
package com.ralsavo.component.account

import androidx.lifecycle.Observer

import com.ralsavo.util.SLog

/**
 *  登陆观察者
 */
object LoginStateObserver : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        if (t == true) {
            if (LinkdWrapper.isLoggedIn()) {
                SLog.info("log-login", "linkdWrapper relogin ${LinkdWrapper.getUserData()}")
                LinkdWrapper.getUserData()?.let {
                    LinkdWrapper.relogin(it)
                }
            }
        }
    }
}
