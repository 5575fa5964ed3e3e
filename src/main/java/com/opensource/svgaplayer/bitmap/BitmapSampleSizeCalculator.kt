package com.opensource.svgaplayer.bitmap

import android.graphics.BitmapFactory

/**
 * Calculates sample size to decode bitmap.
 */
object BitmapSampleSizeCalculator {
    fun calculate(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height, width) = options.run { outHeight to outWidth }
        var inSampleSize = 1
        // Stays 1 when either requested size is not positive or the image already fits.
        if (reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth)) {
            var halfHeight: Int = height/2
            var halfWidth: Int = width/2
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight/inSampleSize >= reqHeight && halfWidth/inSampleSize >= reqWidth) {
                // E.g. 4000x3000 towards 1000x750: halves 2000x1500, loop gives 2 then 4, decoding
                // exactly 1000x750.
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
