/*
 * Binds the search screen layout: inflate builds activity_search with no parent, and bind finds
 * the back button, the nested search view and the clear button, then wraps the nested view in its
 * own HomeSearchViewBinding.
 */
package com.ralsavo.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.home.R;

/** Binds activity_search. */
public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final HomeSearchViewBinding searchView;

  @NonNull
  public final ImageView clearButton;

  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull HomeSearchViewBinding searchView, @NonNull ImageView clearButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.searchView = searchView;
    this.clearButton = clearButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's XML layout params are not applied until a caller adds the view to
    // a container.
    return bind(inflater.inflate(R.layout.activity_search, null, false));
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    ImageView backButton = rootView.findViewById(R.id.search_back);
    View searchView = rootView.findViewById(R.id.search_view);
    ImageView clearButton = rootView.findViewById(R.id.search_clear);
    // The chain checks in field order and keeps the first absent id; with the back button present
    // and the search view absent it yields search_view, even if the clear button is missing too.
    String missingId = backButton == null ? "search_back" : searchView == null ? "search_view"
        : clearButton == null ? "search_clear" : null;
    if (missingId != null) {
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The nested binding is built only after all three lookups succeed, so its bind always gets a
    // found view.
    return new ActivitySearchBinding((LinearLayout) rootView, backButton, HomeSearchViewBinding.bind(searchView),
        clearButton);
  }
}
