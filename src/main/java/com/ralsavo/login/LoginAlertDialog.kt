/*
 * SBaseDialog subclass that supplies 0 as its rich content layout id.
 */
package com.ralsavo.login

import com.ralsavo.ui.dialog.SBaseDialog

class LoginAlertDialog : SBaseDialog() {
    override fun getRichContentLayoutId(): Int {
        return 0
    }
}
