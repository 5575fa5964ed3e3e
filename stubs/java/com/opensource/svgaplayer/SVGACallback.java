/* Stand-in for SVGAPlayer's SVGACallback: SVGAImageView (the stand-in) calls onFinished once an animation's frames have run. */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();
}
