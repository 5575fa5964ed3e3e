/*
 * Binds an existing ConstraintLayout root to an inner container ConstraintLayout and a logo image.
 * It throws a NullPointerException with the ID name if either is absent. getRoot is declared to
 * return ConstraintLayout, so callers need no cast.
 */
package com.ralsavo.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;

public final class LogoContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView ivLogo;

  private LogoContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView ivLogo) {
    this.rootView = rootView;
    this.container = container;
    this.ivLogo = ivLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogoContainerBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "container";
      // findViewById also checks the view it is called on, so if the root itself carried
      // R.id.container, container would be the root object rather than a separate child.
      ConstraintLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      missingId = "ivLogo";
      ImageView ivLogo = rootView.findViewById(R.id.ivLogo);
      if (ivLogo == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a ConstraintLayout; any other type fails
      // with a ClassCastException here.
      return new LogoContainerBinding((ConstraintLayout) rootView, container, ivLogo);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
