/*
 * Row click listener that dismisses the menu dialog first, then passes the clicked view to the
 * callback.
 */
package com.ralsavo.ui.dialog

import android.view.View

internal class BottomMenuClickListener(
    private val dialog: BottomMenuDialog,
    private val callback: (View) -> Unit,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        callback(v!!)
    }

}
