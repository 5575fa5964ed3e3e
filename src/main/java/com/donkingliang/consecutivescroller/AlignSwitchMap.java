/*
 * Gives each Align constant a fixed switch number (RIGHT 1, CENTER 2, LEFT 3) indexed by its
 * ordinal.
 */
package com.donkingliang.consecutivescroller;

// Maps Align ordinals to switch case indices.
final class AlignSwitchMap {
  static final int[] ALIGN_SWITCH_MAP =
      new int[ConsecutiveScrollerLayout.LayoutParams.Align.values().length];

  static {
    // Each assignment has its own guard, so one missing constant leaves its slot at 0 and the
    // others are still filled.
    try {
      ALIGN_SWITCH_MAP[ConsecutiveScrollerLayout.LayoutParams.Align.RIGHT.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      ALIGN_SWITCH_MAP[ConsecutiveScrollerLayout.LayoutParams.Align.CENTER.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      ALIGN_SWITCH_MAP[ConsecutiveScrollerLayout.LayoutParams.Align.LEFT.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
  }
}
