/*
 * Stand-in for SVGAPlayer's SVGAImageView: an ImageView that shows a video item through SVGADrawable (its first frame,
 * a plain placeholder) and, once started, runs for the item's frames at its frames a second, then calls the callback's
 * onFinished. It plays once.
 */
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem, new SVGADynamicEntity()));
    }

    public void startAnimation() {
        stopAnimation();
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        SVGAVideoEntity item = ((SVGADrawable) getDrawable()).getVideoItem();
        final ValueAnimator frames = ValueAnimator.ofInt(0, item.getFrames() - 1);
        frames.setDuration(item.getFrames() * 1000L / item.getFPS());
        frames.setInterpolator(new LinearInterpolator());
        frames.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // a stopped animation is no finished one
                if (animator == frames) {
                    animator = null;
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            }
        });
        animator = frames;
        frames.start();
    }

    public void stopAnimation() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }

    public boolean isAnimating() {
        return animator != null;
    }
}
