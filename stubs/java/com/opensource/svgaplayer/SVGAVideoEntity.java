/*
 * Stand-in for SVGAPlayer's SVGAVideoEntity: what SVGAParser (the stand-in) read from an asset: frame count,
 * frames a second, size, and the first frame's image (null when it did not decode).
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

public class SVGAVideoEntity {
    private final int frames;
    private final int fps;
    private final int width;
    private final int height;
    private final Bitmap firstFrame;
    private boolean antiAlias = true;

    SVGAVideoEntity(int frames, int fps, int width, int height, Bitmap firstFrame) {
        this.frames = frames;
        this.fps = fps;
        this.width = width;
        this.height = height;
        this.firstFrame = firstFrame;
    }

    int getFrames() {
        return frames;
    }

    int getFPS() {
        return fps;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    Bitmap getFirstFrame() {
        return firstFrame;
    }

    public boolean getAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }
}
