/*
 * Stand-in for SVGAPlayer's SVGADrawable: no SVGA rendering; it draws the video item's first frame, stretched over its
 * bounds, as a plain placeholder for the whole animation.
 */
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Ignores the dynamic item it is given, whereas SVGAPlayer's drawable draws that item's texts and
 * images over each frame.
 */
public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final Paint paint = new Paint();

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
    }

    SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    @Override
    public void draw(Canvas canvas) {
        if (videoItem.getFirstFrame() != null) {
            paint.setAntiAlias(videoItem.getAntiAlias());
            paint.setFilterBitmap(videoItem.getAntiAlias());
            canvas.drawBitmap(videoItem.getFirstFrame(), null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return videoItem.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return videoItem.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
