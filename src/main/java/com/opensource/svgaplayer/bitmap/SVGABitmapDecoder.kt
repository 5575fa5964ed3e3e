package com.opensource.svgaplayer.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Decodes a Bitmap from a source of type T.
 *
 * T is the type of the source passed to [BitmapFactory.decodeByteArray] or [BitmapFactory.decodeFile].
 *
 */
abstract class SVGABitmapDecoder<T> {
    /**
     * Decodes a bitmap from the data, sampled down towards [width] x [height] when both are positive.
     */
    fun decodeBitmapFrom(data: T, width: Int, height: Int): Bitmap? {
        val options = BitmapFactory.Options()
        // A bounds-only pass happens only when both target sizes are positive; otherwise one full
        // decode.
        options.inJustDecodeBounds = width > 0 && height > 0 // Get Bitmap size.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        onDecode(data, options).also { decodedBitmap ->
            if (!options.inJustDecodeBounds) return decodedBitmap
            options.inSampleSize = BitmapSampleSizeCalculator.calculate(options, width, height)
            // Must be cleared, or the second decode would again return null with bounds only.
            options.inJustDecodeBounds = false
            return onDecode(data, options)
        }
    }

    /**
     * Decodes a [Bitmap] from the given data using the given [ops].
     */
    abstract fun onDecode(data: T, ops: BitmapFactory.Options): Bitmap?
}
