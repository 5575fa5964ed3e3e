package com.opensource.svgaplayer.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Decodes a Bitmap from a file path of an image.
 */
object SVGABitmapFileDecoder : SVGABitmapDecoder<String>() {
    override fun onDecode(data: String, ops: BitmapFactory.Options): Bitmap? {
        return BitmapFactory.decodeFile(data, ops)
    }
}
