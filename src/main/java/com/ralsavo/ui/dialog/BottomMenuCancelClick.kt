/*
 * A view click handler that does nothing, for a cancel action needing no extra work.
 */
package com.ralsavo.ui.dialog

import android.view.View

object BottomMenuCancelClick : (View) -> Unit {
    override fun invoke(view: View) {
    }
}
