/*
 * Delivers only the first global layout callback: it unregisters itself from the view before
 * calling the subclass's onFirstLayout.
 */
package com.ralsavo.util.ext

import android.view.View
import android.view.ViewTreeObserver

abstract class OneShotLayoutListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {

    final override fun onGlobalLayout() {
        view.unRegOnGlobalLayoutListener(this)
        onFirstLayout()
    }

    abstract fun onFirstLayout()
}
