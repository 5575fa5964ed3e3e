/*
 * Returns a new anti-aliased Paint on every call, never a shared one.
 */
package com.ralsavo.home.search

import android.graphics.Paint

internal object SearchItemDividerPaint : () -> Paint {
    override operator fun invoke(): Paint = Paint(Paint.ANTI_ALIAS_FLAG)
}
