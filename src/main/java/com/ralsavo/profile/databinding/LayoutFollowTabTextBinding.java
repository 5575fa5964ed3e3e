/*
 * Binds a merge layout: inflate adds the layout's views straight into the given parent, which then
 * serves as the binding's root, and tv_title is found inside it.
 */
package com.ralsavo.profile.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.profile.R;

/** View binding of layout_follow_tab_text.xml, merged into its parent (a FollowTabView). */
public final class LayoutFollowTabTextBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;
  @NonNull
  public final TextView tvTitle;

  private LayoutFollowTabTextBinding(ViewGroup rootView, TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFollowTabTextBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Attaches to parent at once, as a merge layout requires. Calling inflate twice on one parent
    // adds a second copy, and findViewById then returns the first tv_title it meets.
    inflater.inflate(R.layout.layout_follow_tab_text, parent);
    return new LayoutFollowTabTextBinding(parent, parent.findViewById(R.id.tv_title));
  }
}
