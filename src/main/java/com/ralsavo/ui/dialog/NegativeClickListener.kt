/*
 * Forwards a cancel tap to onClickListener as BUTTON_NEGATIVE; it does not dismiss the dialog.
 */
package com.ralsavo.ui.dialog

import android.content.DialogInterface
import android.view.View

/*
 * 取消点击事件。
 */
internal class NegativeClickListener(private val dialog: SBaseDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.onClickListener?.onClick(dialog.dialog, DialogInterface.BUTTON_NEGATIVE)
    }
}
