/*
 * Applies the shared tooltip background colour and returns the builder for chaining.
 */
package com.ralsavo.util.ext

import android.graphics.Color

import com.tomergoldst.tooltips.ToolTip

fun ToolTip.Builder.normalToolTip(): ToolTip.Builder {
    return setBackgroundColor(Color.parseColor("#c9000000"))
}
