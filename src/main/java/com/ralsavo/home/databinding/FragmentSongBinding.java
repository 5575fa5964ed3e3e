/*
 * Binds a song list layout: inflate builds fragment_song and hands the root to bind, which finds
 * the refresh container, the song list and the case container in that order and returns them with
 * the FrameLayout root. Each lookup runs only after the one before it has succeeded.
 */
package com.ralsavo.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.ralsavo.ui.widget.refresh.MaterialRefreshLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.home.R;

/** View binding of fragment_song.xml. */
public final class FragmentSongBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialRefreshLayout refreshContainer;

  @NonNull
  public final RecyclerView songList;

  @NonNull
  public final FrameLayout caseContainer;

  private FragmentSongBinding(FrameLayout rootView, MaterialRefreshLayout refreshContainer, RecyclerView songList, FrameLayout caseContainer) {
    this.rootView = rootView;
    this.refreshContainer = refreshContainer;
    this.songList = songList;
    this.caseContainer = caseContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSongBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false, so attachToParent alone decides whether it is added;
    // parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.fragment_song, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first view id that is missing. */
  @NonNull
  public static FragmentSongBinding bind(@NonNull View rootView) {
    // With several views absent, only the first of the three in this order is named.
    MaterialRefreshLayout refreshContainer = rootView.findViewById(R.id.refresh_container);
    if (refreshContainer == null) {
      throw new NullPointerException("Missing required view with ID: refresh_container");
    }
    RecyclerView songList = rootView.findViewById(R.id.song_list);
    if (songList == null) {
      throw new NullPointerException("Missing required view with ID: song_list");
    }
    FrameLayout caseContainer = rootView.findViewById(R.id.case_container);
    if (caseContainer == null) {
      throw new NullPointerException("Missing required view with ID: case_container");
    }
    // The cast throws ClassCastException if fragment_song's root is not a FrameLayout.
    return new FragmentSongBinding((FrameLayout) rootView, refreshContainer, songList, caseContainer);
  }
}
