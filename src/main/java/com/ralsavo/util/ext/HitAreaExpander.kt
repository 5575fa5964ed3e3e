/*
 * Widens a target view's hit rectangle by padding pixels on every side and sets it as the parent's
 * touch delegate. It is a Runnable so it can be posted to run later.
 */
package com.ralsavo.util.ext

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

internal class HitAreaExpander(
    private val targetView: View,
    private val padding: Int,
    private val parentView: View
) : Runnable {
    override fun run() {
        val rect = Rect()
        targetView.getHitRect(rect)
        rect.top -= padding
        rect.left -= padding
        rect.bottom += padding
        rect.right += padding
        parentView.touchDelegate = TouchDelegate(rect, targetView)
    }
}
