/*
 * View binding of the duet detail screen under a ConstraintLayout root. Only inflate builds it: it
 * inflates the layout with no parent and passes the root to the constructor. Most fields are plain
 * findViewById results, left null if their view is missing. playInfo and userSongs are nested
 * bindings built from their included views, so those inner layouts are bound while the outer
 * binding is made.
 */
package com.ralsavo.produce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.opensource.svgaplayer.SVGAImageView;
import com.ralsavo.produce.R;
import com.ralsavo.ui.widget.GeneralToolbar;
import com.ralsavo.ui.widget.refresh.MaterialRefreshLayout;

/** View binding of produce_activity_audio_detail.xml (the duet detail screen). */
public final class ProduceActivityAudioDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final ConsecutiveScrollerLayout scrollerLayout;
  @NonNull
  public final DetailBinding playInfo;
  @NonNull
  public final UserSongBinding userSongs;
  @NonNull
  public final MaterialRefreshLayout refreshContainer;
  @NonNull
  public final RecyclerView rvHotSongs;
  @NonNull
  public final GeneralToolbar toolbar;
  @NonNull
  public final View ivSendFlower;
  @NonNull
  public final View ivBackTop;
  @NonNull
  public final View bottomToolbar;
  @NonNull
  public final SVGAImageView flowerAnimView;
  @NonNull
  public final FrameLayout caseContainer;

  private ProduceActivityAudioDetailBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    scrollerLayout = rootView.findViewById(R.id.scrollerLayout);
    // If the layout has no playInfo view, findViewById returns null and DetailBinding's
    // constructor fails with a NullPointerException on its first lookup, so a missing include
    // surfaces on this line.
    playInfo = DetailBinding.bind(rootView.findViewById(R.id.playInfo));
    userSongs = UserSongBinding.bind(rootView.findViewById(R.id.userSongs));
    refreshContainer = rootView.findViewById(R.id.refreshContainer);
    rvHotSongs = rootView.findViewById(R.id.rvHotSongs);
    toolbar = rootView.findViewById(R.id.toolbar);
    ivSendFlower = rootView.findViewById(R.id.ivSendFlower);
    ivBackTop = rootView.findViewById(R.id.ivBackTop);
    bottomToolbar = rootView.findViewById(R.id.bottomToolbar);
    flowerAnimView = rootView.findViewById(R.id.flowerAnimView);
    caseContainer = rootView.findViewById(R.id.caseContainer);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProduceActivityAudioDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // The cast needs the layout's root to be a ConstraintLayout; with the null parent, the root's
    // layout params are not applied until it is attached somewhere.
    return new ProduceActivityAudioDetailBinding((ConstraintLayout) inflater.inflate(R.layout.produce_activity_audio_detail, null, false));
  }
}
