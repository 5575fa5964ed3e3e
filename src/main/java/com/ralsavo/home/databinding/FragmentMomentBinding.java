/*
 * Binds the moment list layout: inflate builds fragment_moment and passes the root to bind, which
 * finds the refresh container, the song list and the case container in turn and returns them with
 * the FrameLayout root. It uses the same ids and view types as FragmentSongBinding but inflates
 * its own layout.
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

/** View binding of fragment_moment.xml. */
public final class FragmentMomentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialRefreshLayout refreshContainer;

  @NonNull
  public final RecyclerView songList;

  @NonNull
  public final FrameLayout caseContainer;

  private FragmentMomentBinding(FrameLayout rootView, MaterialRefreshLayout refreshContainer, RecyclerView songList, FrameLayout caseContainer) {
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
  public static FragmentMomentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that attachToParent alone decides the add; parent must be
    // non-null when it is true.
    View root = inflater.inflate(R.layout.fragment_moment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first view id that is missing. */
  @NonNull
  public static FragmentMomentBinding bind(@NonNull View rootView) {
    // The refresh container is checked first; the song list and case container lookups run only
    // once it is found.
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
    // The cast throws ClassCastException if fragment_moment's root is not a FrameLayout.
    return new FragmentMomentBinding((FrameLayout) rootView, refreshContainer, songList, caseContainer);
  }
}
