/*
 * Holds a foreground and a background image file, either possibly null.
 */
package com.ralsavo.ui.dialog

import java.io.File

data class AnimationImage(
    var fg: File?,
    var bg: File?
)
