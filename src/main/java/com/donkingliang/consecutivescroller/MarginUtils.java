/*
 * Zeroes the top and bottom margins of the given params in place, leaves left and right unchanged,
 * and ignores null.
 */
package com.donkingliang.consecutivescroller;

import android.view.ViewGroup;

public final class MarginUtils {
  public static void clearMargins(ViewGroup.MarginLayoutParams layoutParams) {
    if (layoutParams != null) {
      layoutParams.topMargin = 0;
      layoutParams.bottomMargin = 0;
    }
  }
}
