/*
 * Stand-in for Guide of the guideview library (com.binioter:guideview, served by JitPack only).
 * Written from the app's calls (component/guide/GuideHelper and its callers): a dimmed overlay over
 * the activity's window with a clear hole at the target and the components placed beside it.
 */
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds a dimmed overlay from the builder's settings when shown. The target's visible rectangle,
 * shifted into decor-view coordinates, becomes the hole, and each component is measured and then
 * placed by margins above or below that hole. Calling show again while the overlay is up does
 * nothing; dismiss removes the overlay and tells the listener.
 */
public class Guide {
    private final GuideBuilder builder;
    private Mask mask;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /**
     * Adds the overlay to the activity's decor view (nothing happens without a target or while
     * shown) and tells the listener.
     */
    public void show(Activity activity) {
        if (mask != null || builder.target == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Rect hole = new Rect();
        builder.target.getGlobalVisibleRect(hole);
        int[] decorOnScreen = new int[2];
        decor.getLocationOnScreen(decorOnScreen);
        hole.offset(-decorOnScreen[0], -decorOnScreen[1]);
        mask = new Mask(activity, hole, builder.corner, builder.highlightTarget);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater, mask);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = hole.left + component.getXOffset();
            params.topMargin = (component.getAnchor() == Component.ANCHOR_TOP
                    ? hole.top - view.getMeasuredHeight() : hole.bottom) + component.getYOffset();
            mask.addView(view, params);
        }
        if (builder.autoDismiss) {
            mask.setOnClickListener(v -> dismiss());
        } else {
            mask.setClickable(true);
        }
        decor.addView(mask, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        ((ViewGroup) mask.getParent()).removeView(mask);
        mask = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    private static final class Mask extends FrameLayout {
        private final RectF hole;
        private final float corner;
        private final boolean clearHole;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        Mask(Context context, Rect hole, int corner, boolean clearHole) {
            super(context);
            this.hole = new RectF(hole);
            this.corner = corner;
            this.clearHole = clearHole;
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(150, 0, 0, 0));
            if (clearHole) {
                canvas.drawRoundRect(hole, corner, corner, clear);
            }
        }
    }
}
