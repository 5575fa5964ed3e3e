/*
 * Binds the home activity layout: inflate builds the tree from activity_home and hands the root to
 * bind, which finds the fl_container frame and wraps both views in one binding object.
 */
package com.ralsavo.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.home.R;

/** View binding of activity_home.xml. */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  private ActivityHomeBinding(FrameLayout rootView, FrameLayout flContainer) {
    this.rootView = rootView;
    this.flContainer = flContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so attachToParent alone decides whether it is
    // added; parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first view id that is missing. */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    FrameLayout flContainer = rootView.findViewById(R.id.fl_container);
    if (flContainer == null) {
      throw new NullPointerException("Missing required view with ID: fl_container");
    }
    // The cast throws ClassCastException if activity_home's root is not a FrameLayout.
    return new ActivityHomeBinding((FrameLayout) rootView, flContainer);
  }
}
