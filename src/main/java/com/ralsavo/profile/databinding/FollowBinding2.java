/*
 * Inflates profile_fragment_follow with no parent and looks up the refresh layout, the list and
 * the case container once, keeping them as fields. The root is cast to FrameLayout.
 */
package com.ralsavo.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.profile.R;
import com.ralsavo.ui.widget.refresh.MaterialRefreshLayout;

/** View binding of profile_fragment_follow.xml: one follow list. */
public final class FollowBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final MaterialRefreshLayout refreshContainer;
  @NonNull
  public final RecyclerView itemList;
  @NonNull
  public final FrameLayout caseContainer;

  private FollowBinding2(View root) {
    // The cast requires the layout's root to be a FrameLayout. Any other root type throws
    // ClassCastException during inflate.
    this.rootView = (FrameLayout) root;
    this.refreshContainer = root.findViewById(R.id.refresh_container);
    this.itemList = root.findViewById(R.id.item_list);
    this.caseContainer = root.findViewById(R.id.case_container);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Inflated detached, with a null parent and no attach, so the caller adds getRoot to its
    // container. Without a parent, the layout params on the XML root are not applied.
    return new FollowBinding2(inflater.inflate(R.layout.profile_fragment_follow, null, false));
  }
}
