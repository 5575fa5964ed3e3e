/*
 * Ease-out curve that rises fast and settles slowly: 0 maps to 0, 1 to 1, and 0.5 to 1 - 0.5^5 =
 * 0.96875.
 */
package com.donkingliang.consecutivescroller;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator implements Interpolator {
  public final float getInterpolation(float input) {
    // 1 + (input - 1)^5
    float shifted = input - 1.0F;
    input = 1.0F + shifted * shifted * shifted * shifted * shifted;
    return input;
  }
}
