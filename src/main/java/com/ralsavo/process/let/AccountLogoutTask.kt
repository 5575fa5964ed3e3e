/*
 * Runnable that clears AccountManager2; LinkdController posts it to the main thread.
 */
package com.ralsavo.process.let

import com.ralsavo.component.account.AccountManager2

internal object AccountLogoutTask : Runnable {
    override fun run() {
        AccountManager2.clear()
    }
}
