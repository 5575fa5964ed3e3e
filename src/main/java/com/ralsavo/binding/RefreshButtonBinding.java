/*
 * Binds a LinearLayout root to a LinearLayout with ID btnRefresh and throws a NullPointerException
 * with that name if it is absent. getRoot returns the root typed as LinearLayout.
 */
package com.ralsavo.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;

public final class RefreshButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout refreshButton;

  private RefreshButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout refreshButton) {
    this.rootView = rootView;
    this.refreshButton = refreshButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshButtonBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "btnRefresh";
      // Because findViewById also matches the view it is called on, refreshButton is the same
      // object as rootView whenever the root itself carries btnRefresh.
      LinearLayout refreshButton = rootView.findViewById(R.id.btnRefresh);
      if (refreshButton == null) {
        break missingId;
      }

      return new RefreshButtonBinding((LinearLayout) rootView, refreshButton);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
