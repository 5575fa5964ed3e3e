/*
 * Close-button handler that notifies the close listener, if any, then dismisses allowing state
 * loss.
 */
package com.ralsavo.ui.dialog

import android.view.View

internal class CloseClickListener(private val dialog: SBaseDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.onCloseListener?.onClose()
        dialog.dismissAllowingStateLoss()
    }
}
