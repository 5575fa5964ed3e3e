/*
 * Dismisses the given BottomMenuDialog first, then passes the clicked item index on to the wrapped
 * callback.
 */
package com.ralsavo.ui.dialog

class BottomMenuItemClick(
    private val dialog: BottomMenuDialog,
    private val callback: (Int) -> Unit
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        dialog.dismiss()
        callback(i)
    }
}
