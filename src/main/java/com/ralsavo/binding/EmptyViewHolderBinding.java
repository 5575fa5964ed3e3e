/*
 * Inflates an empty-state layout whose root is a FrameLayout and keeps a reference to its text
 * view, throwing a NullPointerException naming the ID if that view is absent.
 */
package com.ralsavo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;

public final class EmptyViewHolderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView text;

  private EmptyViewHolderBinding(@NonNull FrameLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Passing false means the parent only supplies layout parameters for the new root; the view is
    // not added to it, so the caller must attach it. A null parent is allowed, and then no
    // parent-based layout parameters are produced.
    View root = inflater.inflate(R.layout.layout_empty_view_holder, parent, false);
    String missingId;
    missingId: {
      // The reported name is the resource ID name, not the field name text.
      missingId = "tvNoMoreData";
      TextView text = root.findViewById(R.id.tvNoMoreData);
      if (text == null) {
        break missingId;
      }

      return new EmptyViewHolderBinding((FrameLayout) root, text);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
