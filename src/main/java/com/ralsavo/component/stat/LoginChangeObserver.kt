/*
 * Pushes the account's open id to StatReporter each time login becomes true; a logout sends
 * nothing.
 */
package com.ralsavo.component.stat

import androidx.lifecycle.Observer
import com.ralsavo.component.account.AccountManager2

object LoginChangeObserver : Observer<Boolean> {

    override fun onChanged(isLogin: Boolean) {
        if (isLogin) {
            StatReporter.setOpenId(AccountManager2.getOpenId())
        }
    }
}
