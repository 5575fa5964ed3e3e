/*
 * Looks up three avatar views with the ids rank_1, rank_2 and rank_3 below a given root and keeps
 * them beside it. There is no inflate method, so the caller must already have those views in its
 * hierarchy. bind does all three lookups first, then reports one missing id.
 */
package com.ralsavo.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.component.fresco.KAvatar;
import com.ralsavo.home.R;

/** Binds layout_rank_entrance_avatar under the avatar view it merges into. */
public final class RankEntranceAvatarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final KAvatar rank1;

  @NonNull
  public final KAvatar rank2;

  @NonNull
  public final KAvatar rank3;

  private RankEntranceAvatarBinding(@NonNull View rootView, @NonNull KAvatar rank1, @NonNull KAvatar rank2,
      @NonNull KAvatar rank3) {
    this.rootView = rootView;
    this.rank1 = rank1;
    this.rank2 = rank2;
    this.rank3 = rank3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RankEntranceAvatarBinding bind(@NonNull View rootView) {
    KAvatar rank1 = rootView.findViewById(R.id.rank_1);
    KAvatar rank2 = rootView.findViewById(R.id.rank_2);
    KAvatar rank3 = rootView.findViewById(R.id.rank_3);
    // The ternary chain names the first missing id in the order rank_1, rank_2, rank_3. For
    // example, if only rank_2 and rank_3 are absent, the message names rank_2.
    String missingId = rank1 == null ? "rank_1" : rank2 == null ? "rank_2" : rank3 == null ? "rank_3" : null;
    if (missingId != null) {
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is not cast, so any View that holds the three ids can be bound.
    return new RankEntranceAvatarBinding(rootView, rank1, rank2, rank3);
  }
}
