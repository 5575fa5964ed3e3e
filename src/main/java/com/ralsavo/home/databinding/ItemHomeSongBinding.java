/*
 * Inflates item_home_song, or binds an existing row, and keeps its LinearLayout root with the
 * cover image, the two text lines and the two buttons. inflate inflates without attaching,
 * optionally adds the root to the parent, then calls bind. bind checks each view as soon as it
 * looks it up, so it stops at the first one that is missing.
 */
package com.ralsavo.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ralsavo.component.fresco.KImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.home.R;

/** View binding of item_home_song.xml. */
public final class ItemHomeSongBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final KImageView ivCover;

  @NonNull
  public final TextView tvSongName;

  @NonNull
  public final TextView tvSinger;

  @NonNull
  public final TextView btnPlay;

  @NonNull
  public final TextView btnSing;

  /**
   * This constructor is private and is reached only from bind, after all five lookups have
   * succeeded.
   */
  private ItemHomeSongBinding(LinearLayout rootView, KImageView ivCover, TextView tvSongName, TextView tvSinger, TextView btnPlay, TextView btnSing) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvSongName = tvSongName;
    this.tvSinger = tvSinger;
    this.btnPlay = btnPlay;
    this.btnSing = btnSing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeSongBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the root is returned on its own. The manual addView below then
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_home_song, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first view id that is missing. */
  @NonNull
  public static ItemHomeSongBinding bind(@NonNull View rootView) {
    // The lookups run one by one in the order iv_cover, tv_song_name, tv_singer, btn_play,
    // btn_sing. For example, if both tv_singer and btn_sing are missing, the exception names
    // tv_singer.
    KImageView ivCover = rootView.findViewById(R.id.iv_cover);
    if (ivCover == null) {
      throw new NullPointerException("Missing required view with ID: iv_cover");
    }
    TextView tvSongName = rootView.findViewById(R.id.tv_song_name);
    if (tvSongName == null) {
      throw new NullPointerException("Missing required view with ID: tv_song_name");
    }
    TextView tvSinger = rootView.findViewById(R.id.tv_singer);
    if (tvSinger == null) {
      throw new NullPointerException("Missing required view with ID: tv_singer");
    }
    TextView btnPlay = rootView.findViewById(R.id.btn_play);
    if (btnPlay == null) {
      throw new NullPointerException("Missing required view with ID: btn_play");
    }
    TextView btnSing = rootView.findViewById(R.id.btn_sing);
    if (btnSing == null) {
      throw new NullPointerException("Missing required view with ID: btn_sing");
    }
    // The cast runs last, so a root that is not a LinearLayout gives ClassCastException only after
    // every child has been found.
    return new ItemHomeSongBinding((LinearLayout) rootView, ivCover, tvSongName, tvSinger, btnPlay, btnSing);
  }
}
