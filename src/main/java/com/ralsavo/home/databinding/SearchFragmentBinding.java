/*
 * Inflates home_search_fragment, or binds an existing root, and keeps the FrameLayout root with
 * its auto-complete RecyclerView. inflate passes no parent, so the returned root is detached and
 * always goes through bind. bind needs only the one RecyclerView.
 */
package com.ralsavo.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.home.R;

/** Binds home_search_fragment: the suggestion list. */
public final class SearchFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView autoCompleteRv;

  private SearchFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView autoCompleteRv) {
    this.rootView = rootView;
    this.autoCompleteRv = autoCompleteRv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater does not turn the root's XML layout attributes into
    // LayoutParams, and nothing is attached.
    return bind(inflater.inflate(R.layout.home_search_fragment, null, false));
  }

  @NonNull
  public static SearchFragmentBinding bind(@NonNull View rootView) {
    // auto_complete_rv may sit anywhere under the root, because findViewById searches all
    // descendants.
    RecyclerView autoCompleteRv = rootView.findViewById(R.id.auto_complete_rv);
    if (autoCompleteRv == null) {
      throw new NullPointerException("Missing required view with ID: auto_complete_rv");
    }
    // The cast runs after the lookup succeeds, so a root that is not a FrameLayout fails here with
    // ClassCastException.
    return new SearchFragmentBinding((FrameLayout) rootView, autoCompleteRv);
  }
}
