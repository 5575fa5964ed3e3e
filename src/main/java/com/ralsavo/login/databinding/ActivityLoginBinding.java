/*
 * View binding of the login activity's layout: bind takes a root that must be a FrameLayout, finds
 * the content frame beneath it and keeps both, and getRoot hands that root back.
 */
package com.ralsavo.login.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.login.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout content;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View root) {
    FrameLayout content = root.findViewById(R.id.content);
    // A layout without the content frame fails right away, naming the id, instead of building a
    // binding with a null field.
    if (content == null) {
      throw new NullPointerException("Missing required view with ID: content");
    }
    return new ActivityLoginBinding((FrameLayout) root, content);
  }
}
