/*
 * Forwards every click on its view to the owning ButtonBinder's onActionClick.
 */
package com.ralsavo.ui.widget.action

import android.view.View

internal class ActionClickListener(private val owner: ButtonBinder): View.OnClickListener {
    override fun onClick(v: View?) {
        owner.onActionClick()
    }
}
