package com.ralsavo.util;

import android.graphics.Rect;
import android.view.View;

public final class ViewVisibility {
    /**
     * Returns 0 for null and the full height when the visible rect covers the view. Otherwise it
     * returns the part left after clipping at the top or bottom.
     */
    private static int getVisibleHeight(View view) {
        int i = 0;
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
        // Clipped at the top: height 200 with rect.top 50 gives 150.
        if (rect.top > 0) {
            i = height - rect.top;
        } else if (rect.bottom > 0 && rect.bottom < height) {
            i = rect.bottom;
        }
        return i;
    }

    /**
     * i is a percentage threshold. i2 of 1 checks height, 2 checks width, and any other value
     * checks the smaller of both. For example, 150 of 200 px is 75%, which passes when i is 70.
     */
    public static boolean isVisiblePercent(View view, int i, int i2) {
        if (view == null) {
            return false;
        }
        int height = view.getHeight();
        int width = view.getWidth();
        if (height <= 0 || width <= 0) {
            return false;
        }
        if (i2 == 1) {
            return (getVisibleHeight(view) * 100) / height >= i;
        }
        if (i2 == 2) {
            return (getVisibleWidth(view) * 100) / width >= i;
        }
        return Math.min((getVisibleHeight(view) * 100) / height, (getVisibleWidth(view) * 100) / width) >= i;
    }

    private static int getVisibleWidth(View view) {
        int i = 0;
        if (view == null) {
            return 0;
        }
        Rect rect = new Rect();
        // Width counts only when getLocalVisibleRect reports some part visible.
        if (view.getLocalVisibleRect(rect)) {
            int width = view.getWidth();
            if (rect.left == 0 && rect.right == width) {
                return width;
            }
            if (rect.left > 0) {
                i = rect.right - rect.left;
            } else if (rect.right > 0 && rect.right < width) {
                i = rect.right;
            }
        }
        return i;
    }
}
