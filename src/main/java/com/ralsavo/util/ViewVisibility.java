/*
 * Decides whether a view shows at least a given percentage of its height, its width or both, using
 * the clipped rectangle that getLocalVisibleRect reports.
 */
package com.ralsavo.util;

import android.graphics.Rect;
import android.view.View;

public final class ViewVisibility {
    /**
     * A fully hidden view gives 0. Clipping at the top counts from rect.top to the view's bottom,
     * so a height of 200 with top 50 gives 150; clipping at the bottom counts up to rect.bottom.
     */
    private static int getVisibleHeight(View view) {
        int visible = 0;
        if (view == null) {
            return 0;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return 0;
        }
        int height = view.getHeight();
        if (rect.top == 0 && rect.bottom == height) {
            return height;
        }
        if (rect.top > 0) {
            visible = height - rect.top;
        } else if (rect.bottom > 0 && rect.bottom < height) {
            visible = rect.bottom;
        }
        return visible;
    }

    /**
     * percent is a percentage threshold. axis of 1 checks height, 2 checks width, and any other value
     * checks the smaller of both. For example, 150 of 200 px is 75%, which passes when percent is 70.
     */
    public static boolean isVisiblePercent(View view, int percent, int axis) {
        if (view == null) {
            return false;
        }
        int height = view.getHeight();
        int width = view.getWidth();
        if (height <= 0 || width <= 0) {
            return false;
        }
        // Integer division truncates, so 149 of 200 px gives 74 and fails a threshold of 75.
        // Zero-sized views were already rejected, so no division by zero occurs.
        if (axis == 1) {
            return (getVisibleHeight(view) * 100) / height >= percent;
        }
        if (axis == 2) {
            return (getVisibleWidth(view) * 100) / width >= percent;
        }
        return Math.min((getVisibleHeight(view) * 100) / height, (getVisibleWidth(view) * 100) / width) >= percent;
    }

    /**
     * Left clipping uses rect.right minus rect.left, so a width of 300 with the rect spanning 100
     * to 300 gives 200; right clipping uses rect.right.
     */
    private static int getVisibleWidth(View view) {
        int visible = 0;
        if (view == null) {
            return 0;
        }
        Rect rect = new Rect();
        if (view.getLocalVisibleRect(rect)) {
            int width = view.getWidth();
            if (rect.left == 0 && rect.right == width) {
                return width;
            }
            if (rect.left > 0) {
                visible = rect.right - rect.left;
            } else if (rect.right > 0 && rect.right < width) {
                visible = rect.right;
            }
        }
        return visible;
    }
}
