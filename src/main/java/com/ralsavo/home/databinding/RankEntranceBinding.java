/*
 * Finds the container, the icon and the avatar view below a given root and keeps them beside that
 * root. There is no inflate method; the caller supplies a hierarchy that already holds those ids.
 * clickTarget returns the inner container rather than the root. bind looks up all three views and
 * then throws, naming the first id that is missing.
 */
package com.ralsavo.home.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.component.fresco.KImageView;
import com.ralsavo.home.R;
import com.ralsavo.home.rank.widget.RankEntranceAvatarView;

/** Binds layout_rank_entrance and layout_rank_entrance_new (the same ids) under the entrance view they merge into. */
public final class RankEntranceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final KImageView icon;

  @NonNull
  public final RankEntranceAvatarView avatarView;

  /**
   * This constructor is private and only bind calls it, so every field is non-null.
   */
  private RankEntranceBinding(@NonNull View rootView, @NonNull RelativeLayout container,
      @NonNull KImageView icon, @NonNull RankEntranceAvatarView avatarView) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.avatarView = avatarView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The card a tap on the entrance lands on. */
  @NonNull
  public View clickTarget() {
    // This returns the RelativeLayout found by the id container, not rootView. A click listener
    // set here therefore covers only the container's area.
    return container;
  }

  @NonNull
  public static RankEntranceBinding bind(@NonNull View rootView) {
    RelativeLayout container = rootView.findViewById(R.id.container);
    KImageView icon = rootView.findViewById(R.id.icon);
    RankEntranceAvatarView avatarView = rootView.findViewById(R.id.avatarView);
    // The missing id is picked in the order container, icon, avatarView. For example, if icon and
    // avatarView are both missing, the exception names icon.
    String missingId = container == null ? "container" : icon == null ? "icon" : avatarView == null ? "avatarView" : null;
    if (missingId != null) {
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is kept without a cast, so any View type can host these three children.
    return new RankEntranceBinding(rootView, container, icon, avatarView);
  }
}
