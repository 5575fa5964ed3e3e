/*
 * Inflates home_song_tab_search, or takes an already inflated root, and keeps its FrameLayout root
 * and the search_input TextView. inflate always goes through bind, so the two entry points check
 * views the same way. The root is stored twice, once as rootView and once as searchEntry.
 */
package com.ralsavo.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.home.R;

/** View binding of home_song_tab_search.xml. */
public final class HomeSongTabSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout searchEntry;

  @NonNull
  public final TextView searchInput;

  private HomeSongTabSearchBinding(FrameLayout rootView, FrameLayout searchEntry, TextView searchInput) {
    this.rootView = rootView;
    this.searchEntry = searchEntry;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeSongTabSearchBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's XML layout params can be resolved. Attaching is done
    // by hand below, so parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.home_song_tab_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first view id that is missing. */
  @NonNull
  public static HomeSongTabSearchBinding bind(@NonNull View rootView) {
    // the root (an include may give it another id)
    FrameLayout searchEntry = (FrameLayout) rootView;
    // This is the only view that is looked up; the root itself needs no lookup and is only cast.
    TextView searchInput = rootView.findViewById(R.id.search_input);
    if (searchInput == null) {
      throw new NullPointerException("Missing required view with ID: search_input");
    }
    // rootView and searchEntry are the same FrameLayout object. A root of another type fails at
    // the earlier cast, before this line is reached.
    return new HomeSongTabSearchBinding((FrameLayout) rootView, searchEntry, searchInput);
  }
}
