/*
 * Inflates item_moment, or binds an existing moment row, and keeps its LinearLayout root with the
 * nickname, song name, play button, flower count, flower animation and follow button. Unlike the
 * other row bindings, bind looks up all six views first and then checks them with one condition.
 * Its error message therefore says only that some view of item_moment is missing.
 */
package com.ralsavo.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.ralsavo.home.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.ralsavo.ui.widget.follow.FollowButton;

/** View binding of item_moment.xml. */
public final class ItemMomentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvSongName;

  @NonNull
  public final TextView btnPlay;

  @NonNull
  public final TextView tvFlowerCount;

  @NonNull
  public final SVGAImageView ivFlowerAnim;

  @NonNull
  public final FollowButton btnFollow;

  /**
   * This constructor is private and is reached only after the combined null check in bind.
   */
  private ItemMomentBinding(LinearLayout rootView, TextView tvNickName, TextView tvSongName, TextView btnPlay,
      TextView tvFlowerCount, SVGAImageView ivFlowerAnim, FollowButton btnFollow) {
    this.rootView = rootView;
    this.tvNickName = tvNickName;
    this.tvSongName = tvSongName;
    this.btnPlay = btnPlay;
    this.tvFlowerCount = tvFlowerCount;
    this.ivFlowerAnim = ivFlowerAnim;
    this.btnFollow = btnFollow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMomentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The row is inflated against the parent but not attached; the optional addView then requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_moment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException when a view is missing. */
  @NonNull
  public static ItemMomentBinding bind(@NonNull View rootView) {
    // All six lookups run before any check, so a missing view never stops the later lookups from
    // running.
    TextView tvNickName = rootView.findViewById(R.id.tv_nick_name);
    TextView tvSongName = rootView.findViewById(R.id.tv_song_name);
    TextView btnPlay = rootView.findViewById(R.id.btn_play);
    TextView tvFlowerCount = rootView.findViewById(R.id.tv_flower_count);
    SVGAImageView ivFlowerAnim = rootView.findViewById(R.id.iv_flower_anim);
    FollowButton btnFollow = rootView.findViewById(R.id.btnFollow);
    // A single message covers all six ids. For example, a missing btnFollow and a missing
    // tv_nick_name produce the same text, so the layout must be checked by hand to find which one
    // failed.
    if (tvNickName == null || tvSongName == null || btnPlay == null || tvFlowerCount == null || ivFlowerAnim == null || btnFollow == null) {
      throw new NullPointerException("Missing required view in item_moment");
    }
    // A root that is not a LinearLayout gets past the null check and then fails here with
    // ClassCastException.
    return new ItemMomentBinding((LinearLayout) rootView, tvNickName, tvSongName, btnPlay, tvFlowerCount, ivFlowerAnim, btnFollow);
  }
}
