package com.opensource.svgaplayer.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Decodes a Bitmap from a Byte array of an image.
 */
object SVGABitmapByteArrayDecoder : SVGABitmapDecoder<ByteArray>() {
    override fun onDecode(data: ByteArray, ops: BitmapFactory.Options): Bitmap? {
        // Decodes the whole array; null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.size, ops)
    }
}
