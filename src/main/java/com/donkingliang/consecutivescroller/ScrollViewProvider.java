/*
 * Supplies a current scroller view and a list of scrolled views.
 */
package com.donkingliang.consecutivescroller;

import android.view.View;

import java.util.List;

public interface ScrollViewProvider {
  View getCurrentScrollerView();

  List<View> getScrolledViews();
}
