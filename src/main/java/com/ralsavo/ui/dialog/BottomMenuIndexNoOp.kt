/*
 * An index callback that accepts a menu item index and ignores it.
 */
package com.ralsavo.ui.dialog

object BottomMenuIndexNoOp : (Int) -> Unit {
    override fun invoke(i: Int) {
    }
}
