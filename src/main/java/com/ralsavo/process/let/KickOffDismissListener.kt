/*
 * Dismiss listener for the kick-off dialog that sends the user to login when required.
 */
package com.ralsavo.process.let

import android.content.DialogInterface
import com.ralsavo.LoginRedirect

internal object KickOffDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        LoginRedirect.redirectToLoginIfNeeded()
    }
}
