/*
 * Shows the given AnimFlowerDialog under the tag "flower", using the fragment manager of the
 * activity reached through the runnable's host.
 */
package com.ralsavo.ui.web

import com.ralsavo.ui.dialog.AnimFlowerDialog

internal class ShowFlowerDialogCallback(private val runnable: ShowFlowerRunnable) : Function1<AnimFlowerDialog, Unit> {
    override fun invoke(animFlowerDialog: AnimFlowerDialog) {
        val supportFragmentManager = runnable.host.webActivity.supportFragmentManager
        animFlowerDialog.show(supportFragmentManager, "flower")
    }
}
