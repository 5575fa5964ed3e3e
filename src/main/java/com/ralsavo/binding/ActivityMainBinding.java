/*
 * Wraps a layout that is already inflated: bind checks the view for null and keeps it as the
 * frame, and getRoot hands back that same frame.
 */
package com.ralsavo.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds activity_main, whose root view is the rootLayout frame.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  private ActivityMainBinding(@NonNull FrameLayout rootLayout) {
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException when the root view is not a FrameLayout.
    return new ActivityMainBinding((FrameLayout) rootView);
  }
}
