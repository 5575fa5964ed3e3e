/*
 * Binds the home fragment layout: inflate builds fragment_home and passes the root to bind, which
 * finds the view pager and then the tab strip and wraps them with the LinearLayout root.
 */
package com.ralsavo.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.ralsavo.ui.widget.PagerSlidingTabStrip;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.home.R;

/** View binding of fragment_home.xml. */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final PagerSlidingTabStrip tabStrip;

  private FragmentHomeBinding(LinearLayout rootView, ViewPager viewPager, PagerSlidingTabStrip tabStrip) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.tabStrip = tabStrip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false so the add below happens at most once; when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first view id that is missing. */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Views are checked one at a time, so a layout lacking both the pager and the strip reports
    // only view_pager.
    ViewPager viewPager = rootView.findViewById(R.id.view_pager);
    if (viewPager == null) {
      throw new NullPointerException("Missing required view with ID: view_pager");
    }
    PagerSlidingTabStrip tabStrip = rootView.findViewById(R.id.tab_strip);
    if (tabStrip == null) {
      throw new NullPointerException("Missing required view with ID: tab_strip");
    }
    // The cast throws ClassCastException if fragment_home's root is not a LinearLayout.
    return new FragmentHomeBinding((LinearLayout) rootView, viewPager, tabStrip);
  }
}
