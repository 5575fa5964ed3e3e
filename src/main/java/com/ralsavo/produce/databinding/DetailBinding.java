/*
 * Binds the detail info layout under a ConstraintLayout root, filling fifteen public view fields
 * in the constructor. The lookups are plain findViewById calls with no check, so a view missing
 * from the layout leaves its field null rather than failing. ProduceActivityAudioDetailBinding
 * builds one through bind from its included playInfo view.
 */
package com.ralsavo.produce.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.component.fresco.KAvatar;
import com.ralsavo.produce.R;
import com.ralsavo.produce.detail.widget.SingVideoPlayerLayout;
import com.ralsavo.produce.record.widget.SeekBarIndicator;
import com.ralsavo.ui.widget.follow.FollowButton;

/** View binding of produce_layout_detail_info.xml (the duet's player, song and author on the detail screen). */
public final class DetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final SingVideoPlayerLayout videoPlayerLayout;
  @NonNull
  public final SeekBarIndicator seekBarIndicator;
  @NonNull
  public final View guideAnchor;
  @NonNull
  public final TextView tvSongTitle;
  @NonNull
  public final View btnSing;
  @NonNull
  public final TextView tvCleanTag;
  @NonNull
  public final TextView tvFlowerCnt;
  @NonNull
  public final TextView tvPlayCount;
  @NonNull
  public final View clUserInfo;
  @NonNull
  public final KAvatar ivAvatar;
  @NonNull
  public final TextView tvName;
  @NonNull
  public final TextView tvTime;
  @NonNull
  public final FollowButton btnFollow;
  @NonNull
  public final TextView tvRingTitle;
  @NonNull
  public final TextView tvRingContent;

  /**
   * findViewById searches the whole subtree under the root and returns the root itself or the
   * first descendant with a matching id, so if an id appears twice in the layout, the first match
   * found is bound.
   */
  private DetailBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    videoPlayerLayout = rootView.findViewById(R.id.videoPlayerLayout);
    seekBarIndicator = rootView.findViewById(R.id.seekBarIndicator);
    guideAnchor = rootView.findViewById(R.id.guideAnchor);
    tvSongTitle = rootView.findViewById(R.id.tvSongTitle);
    btnSing = rootView.findViewById(R.id.btnSing);
    tvCleanTag = rootView.findViewById(R.id.tvCleanTag);
    tvFlowerCnt = rootView.findViewById(R.id.tvFlowerCnt);
    tvPlayCount = rootView.findViewById(R.id.tvPlayCount);
    clUserInfo = rootView.findViewById(R.id.clUserInfo);
    ivAvatar = rootView.findViewById(R.id.ivAvatar);
    tvName = rootView.findViewById(R.id.tvName);
    tvTime = rootView.findViewById(R.id.tvTime);
    btnFollow = rootView.findViewById(R.id.btnFollow);
    tvRingTitle = rootView.findViewById(R.id.tvRingTitle);
    tvRingContent = rootView.findViewById(R.id.tvRingContent);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Casts the given view to ConstraintLayout. A null view passes the cast and then fails at the
   * constructor's first findViewById with a NullPointerException, while a view of another type
   * throws a ClassCastException.
   */
  @NonNull
  public static DetailBinding bind(@NonNull View rootView) {
    return new DetailBinding((ConstraintLayout) rootView);
  }
}
