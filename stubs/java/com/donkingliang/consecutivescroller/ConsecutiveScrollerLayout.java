/*
 * Stand-in for ConsecutiveScrollerLayout of the consecutivescroller library (io.github.donkingliang:consecutivescroller,
 * not served by the registries here). Written from the app's calls (the duet detail screen): a vertical scroller whose
 * children scroll as one column, scrollToTop, and a vertical scroll listener. It joins the library pieces the tree
 * holds: AlignSwitchMap places each child by its LayoutParams.Align, QuinticEaseOutInterpolator eases scrollToTop.
 */
package com.donkingliang.consecutivescroller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ConsecutiveScrollerLayout extends ScrollView {
    public static final int SCROLL_STATE_IDLE = 0;

    /** Told of each vertical scroll: the new and the old scroll position. */
    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollY, int oldScrollY, int scrollState);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public enum Align { LEFT, RIGHT, CENTER }

        public Align align = Align.LEFT;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private OnScrollChangeListener listener;

    public ConsecutiveScrollerLayout(Context context) {
        this(context, null);
    }

    private final LinearLayout column;

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        super.addView(column, -1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The children of the layout go into one column, which scrolls, each placed by its [LayoutParams.Align]. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LinearLayout.LayoutParams columnParams = params instanceof ViewGroup.MarginLayoutParams
                ? new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) params) : new LinearLayout.LayoutParams(params);
        LayoutParams.Align align = params instanceof LayoutParams ? ((LayoutParams) params).align : LayoutParams.Align.LEFT;
        switch (AlignSwitchMap.ALIGN_SWITCH_MAP[align.ordinal()]) {
            case 1: columnParams.gravity = Gravity.END; break;
            case 2: columnParams.gravity = Gravity.CENTER_HORIZONTAL; break;
            default: columnParams.gravity = Gravity.START; break;
        }
        column.addView(child, index, columnParams);
    }

    @Override
    public void addView(View child) {
        addView(child, -1, generateDefaultLayoutParams());
    }

    @Override
    public void addView(View child, int index) {
        addView(child, index, generateDefaultLayoutParams());
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && t != oldt) {
            listener.onScrollChange(this, t, oldt, SCROLL_STATE_IDLE);
        }
    }

    /** Scrolls back to the first child, easing out. */
    public void scrollToTop() {
        ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), 0);
        animator.setInterpolator(new QuinticEaseOutInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(animation -> scrollTo(0, (Integer) animation.getAnimatedValue()));
        animator.start();
    }
}
