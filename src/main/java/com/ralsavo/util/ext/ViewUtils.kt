/*
 * Helpers for adding and removing global layout listeners, for enlarging a view's touch area
 * through its parent, and for testing whether a view is mostly on screen.
 */
package com.ralsavo.util.ext

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

import sg.bigo.common.DisplayUtils

@Suppress("DEPRECATION")
fun View.unRegOnGlobalLayoutListener(victim: ViewTreeObserver.OnGlobalLayoutListener) {
    // removeOnGlobalLayoutListener exists only from API 16, so older releases use the deprecated
    // name.
    if (Build.VERSION.SDK_INT >= 16) {
        viewTreeObserver.removeOnGlobalLayoutListener(victim)
    } else {
        viewTreeObserver.removeGlobalOnLayoutListener(victim)
    }
}

fun View.regOnGlobalLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener) {
    viewTreeObserver.addOnGlobalLayoutListener(listener)
}

fun View.increaseHitArea() {
    val padding = DisplayUtils.dpToPx(16f)
    // The view must be attached under a View parent, or this cast throws.
    val parent = parent as View
    // Posting defers reading the hit rect to a later message on the parent's thread.
    parent.post(HitAreaExpander(this, padding, parent))
}

fun View.checkViewVisible(): Boolean {
    if (visibility != View.VISIBLE) {
        return false
    }

    val visibleRect = Rect()
    // getLocalVisibleRect returns false when no part of the view is visible. Example: a
    // 300-pixel-wide view with 120 visible pixels passes because 360 > 300, but with 100 visible
    // it fails because 300 is not greater than 300.
    if (getLocalVisibleRect(visibleRect)) {
        // Threshold of the visibility is 1/3
        return visibleRect.width() * 3 > measuredWidth && visibleRect.height() * 3 > measuredHeight
    }
    return false
}
