package com.ralsavo.component.backend.model.produce

import android.graphics.Canvas

/**
 * Runs block clipped to the given rectangle, then restore() removes the clip again.
 */
fun Canvas.autoClip(left: Float, top: Float, right: Float, bottom: Float, block:(Canvas.() -> Unit)) {
    save()
    clipRect(left, top, right, bottom)
    block(this)
    restore()
}
