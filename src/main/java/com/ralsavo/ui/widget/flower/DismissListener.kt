/*
 * Single-method callback that SendFlowerPopup hands to its combo view.
 */
package com.ralsavo.ui.widget.flower

interface DismissListener {
    fun onDismiss()
}
