/*
 * Wires the refresh button inside a bound view to onActionClick, which subclasses override; a null
 * view is ignored.
 */
package com.ralsavo.ui.widget.action

import android.view.View
import com.ralsavo.binding.RefreshButtonBinding

internal open class ButtonBinder : ViewBinder() {

    override fun bind(view: View?) {
        if (view == null) {
            return
        }
        RefreshButtonBinding.bind(view).refreshButton.setOnClickListener(ActionClickListener(this))
    }

    open fun onActionClick() {}
}
