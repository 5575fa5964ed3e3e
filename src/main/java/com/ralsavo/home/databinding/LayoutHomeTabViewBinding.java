/*
 * Binds the merge layout layout_home_tab_view, whose views become direct children of a
 * caller-supplied parent. inflate adds the merged views to that parent and then binds the parent
 * itself. getRoot therefore returns the caller's container and not a view created here. bind
 * checks the four views in order and names the first one that is missing.
 */
package com.ralsavo.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ralsavo.component.fresco.KImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.home.R;

/** View binding of layout_home_tab_view.xml. */
public final class LayoutHomeTabViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final KImageView iconNormal;

  @NonNull
  public final KImageView iconSelected;

  @NonNull
  public final TextView title;

  @NonNull
  public final View viewBottomWhite;

  /**
   * rootView is the parent passed to inflate, or whatever view was handed to bind; this class
   * never creates it.
   */
  private LayoutHomeTabViewBinding(View rootView, KImageView iconNormal, KImageView iconSelected, TextView title, View viewBottomWhite) {
    this.rootView = rootView;
    this.iconNormal = iconNormal;
    this.iconSelected = iconSelected;
    this.title = title;
    this.viewBottomWhite = viewBottomWhite;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The layout is a merge: its views are added to [parent]. */
  @NonNull
  public static LayoutHomeTabViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches the result to parent, which is required when inflating a
    // merge layout; with a null parent, LayoutInflater throws.
    inflater.inflate(R.layout.layout_home_tab_view, parent);
    // Binding the parent means every lookup searches the whole parent. If the parent already holds
    // another view with one of these ids, the first match found by findViewById is the one bound.
    return bind(parent);
  }

  /** Throws NullPointerException naming the first view id that is missing. */
  @NonNull
  public static LayoutHomeTabViewBinding bind(@NonNull View rootView) {
    // The checks run in the order icon_normal, icon_selected, title, viewBottomWhite. For example,
    // if both title and viewBottomWhite are missing, the exception names title.
    KImageView iconNormal = rootView.findViewById(R.id.icon_normal);
    if (iconNormal == null) {
      throw new NullPointerException("Missing required view with ID: icon_normal");
    }
    KImageView iconSelected = rootView.findViewById(R.id.icon_selected);
    if (iconSelected == null) {
      throw new NullPointerException("Missing required view with ID: icon_selected");
    }
    TextView title = rootView.findViewById(R.id.title);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: title");
    }
    View viewBottomWhite = rootView.findViewById(R.id.viewBottomWhite);
    if (viewBottomWhite == null) {
      throw new NullPointerException("Missing required view with ID: viewBottomWhite");
    }
    // No cast is made, so any View type is accepted as the root.
    return new LayoutHomeTabViewBinding(rootView, iconNormal, iconSelected, title, viewBottomWhite);
  }
}
