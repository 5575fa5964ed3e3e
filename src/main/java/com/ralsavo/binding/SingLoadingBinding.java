/*
 * Inflates a loading layout whose root is a FrameLayout and keeps a reference to the
 * MaterialProgressBar inside it. The root is not attached to any parent.
 */
package com.ralsavo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;
import com.ralsavo.ui.widget.MaterialProgressBar;

public final class SingLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialProgressBar loadingView;

  private SingLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialProgressBar loadingView) {
    this.rootView = rootView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout parameters are generated for the root from its layout
    // attributes. Whoever adds the returned root to a container must supply them.
    View root = inflater.inflate(R.layout.sing_layout_loading, null, false);
    String missingId;
    missingId: {
      missingId = "loadingView";
      MaterialProgressBar loadingView = root.findViewById(R.id.loadingView);
      if (loadingView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; getRoot then returns it with that
      // type.
      return new SingLoadingBinding((FrameLayout) root, loadingView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
