/*
 * Looks up the search input and the search button below a root LinearLayout and keeps all three
 * for the caller. bind does both lookups first, then checks them together, and throws a
 * NullPointerException naming one missing id.
 */
package com.ralsavo.home.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.home.R;

/** Binds home_search_view: the search box. */
public final class HomeSearchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView searchButton;

  private HomeSearchViewBinding(@NonNull LinearLayout rootView, @NonNull EditText searchInput,
      @NonNull TextView searchButton) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.searchButton = searchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeSearchViewBinding bind(@NonNull View rootView) {
    EditText searchInput = rootView.findViewById(R.id.search_input);
    TextView searchButton = rootView.findViewById(R.id.search_button);
    // The nested ternary reports the first missing id in lookup order. For example, if both views
    // are absent, the message names search_input and not search_button.
    String missingId = searchInput == null ? "search_input" : searchButton == null ? "search_button" : null;
    if (missingId != null) {
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast runs only after both lookups succeed, so a root that is not a LinearLayout throws
    // ClassCastException, not the missing-view error.
    return new HomeSearchViewBinding((LinearLayout) rootView, searchInput, searchButton);
  }
}
