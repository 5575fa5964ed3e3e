/*
 * Binds the moment tab layout: inflate builds fragment_moment_tab and bind collects the tab strip,
 * the pager, the add button, the tooltip anchor, a dot view and an empty view, then wraps them
 * with the FrameLayout root. Unlike the other bindings it looks up all six views before checking
 * any of them.
 */
package com.ralsavo.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.ralsavo.home.R;
import com.ralsavo.ui.widget.PagerSlidingTabStrip;

/** View binding of fragment_moment_tab.xml. */
public final class FragmentMomentTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PagerSlidingTabStrip tabStrip;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final FrameLayout addButton;

  @NonNull
  public final View tooltipAnchor;

  @NonNull
  public final View dotView;

  @NonNull
  public final FrameLayout emptyView;

  private FragmentMomentTabBinding(FrameLayout rootView, PagerSlidingTabStrip tabStrip, ViewPager viewPager,
      FrameLayout addButton, View tooltipAnchor, View dotView, FrameLayout emptyView) {
    this.rootView = rootView;
    this.tabStrip = tabStrip;
    this.viewPager = viewPager;
    this.addButton = addButton;
    this.tooltipAnchor = tooltipAnchor;
    this.dotView = dotView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMomentTabBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so attachToParent alone decides the add; parent must be
    // non-null when it is true.
    View root = inflater.inflate(R.layout.fragment_moment_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first view id that is missing. */
  @NonNull
  public static FragmentMomentTabBinding bind(@NonNull View rootView) {
    PagerSlidingTabStrip tabStrip = rootView.findViewById(R.id.tab_strip);
    ViewPager viewPager = rootView.findViewById(R.id.view_pager);
    FrameLayout addButton = rootView.findViewById(R.id.add_button);
    View tooltipAnchor = rootView.findViewById(R.id.tooltip_anchor);
    View dotView = rootView.findViewById(R.id.dot_view);
    FrameLayout emptyView = rootView.findViewById(R.id.empty_view);
    // One combined check: any absent view gives the same message, which names the layout and not
    // the view, so it does not tell which of the six ids is missing.
    if (tabStrip == null || viewPager == null || addButton == null || tooltipAnchor == null || dotView == null || emptyView == null) {
      throw new NullPointerException("Missing required view in fragment_moment_tab");
    }
    // tooltipAnchor and dotView are kept as plain View, so the layout may use any view type for
    // them; the root must be a FrameLayout or the cast throws.
    return new FragmentMomentTabBinding((FrameLayout) rootView, tabStrip, viewPager, addButton, tooltipAnchor, dotView, emptyView);
  }
}
