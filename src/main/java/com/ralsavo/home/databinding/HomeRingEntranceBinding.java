/*
 * Looks up the ring entrance icon below a given root view and keeps it beside that root. bind is
 * the only way to get an instance, and it fails at once with a NullPointerException naming
 * ringEntranceIcon when the id is not found.
 */
package com.ralsavo.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.component.fresco.KImageView;
import com.ralsavo.home.R;

/** Binds home_ring_entrance under the entrance view it merges into. */
public final class HomeRingEntranceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final KImageView ringEntranceIcon;

  /**
   * This constructor is private and only bind calls it, so every instance holds a non-null icon.
   */
  private HomeRingEntranceBinding(@NonNull View rootView, @NonNull KImageView ringEntranceIcon) {
    this.rootView = rootView;
    this.ringEntranceIcon = ringEntranceIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeRingEntranceBinding bind(@NonNull View rootView) {
    // findViewById searches rootView and all its descendants, so the icon may sit at any depth
    // under the root.
    KImageView ringEntranceIcon = rootView.findViewById(R.id.ringEntranceIcon);
    if (ringEntranceIcon == null) {
      throw new NullPointerException("Missing required view with ID: ringEntranceIcon");
    }
    return new HomeRingEntranceBinding(rootView, ringEntranceIcon);
  }
}
