package com.opensource.svgaplayer.z

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Decodes a Bitmap from a file path of an image.
 */
object w : x<String>() {
    override fun z(data: String, ops: BitmapFactory.Options): Bitmap? {
        return BitmapFactory.decodeFile(data, ops)
    }
}
