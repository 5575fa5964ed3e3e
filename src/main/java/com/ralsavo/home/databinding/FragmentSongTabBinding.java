/*
 * Binds the song tab layout: inflate builds fragment_song_tab and passes the root to bind, which
 * finds the app bar, the header, the rank and ring entrances, the tab strip, the pager, the case
 * container and the search view in that order, then wraps them with the CoordinatorLayout root.
 * The search view is an included layout, so it gets its own HomeSongTabSearchBinding, made only
 * after all outer lookups succeed. Callers get the views through the public fields and the root
 * through getRoot.
 */
package com.ralsavo.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.ralsavo.home.rank.widget.RankEntranceView;
import com.ralsavo.home.ring.widget.RingEntranceView;
import com.ralsavo.ui.widget.PagerSlidingTabStrip;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.home.R;

/** View binding of fragment_song_tab.xml. */
public final class FragmentSongTabBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final RankEntranceView rankEntrance;

  @NonNull
  public final RingEntranceView ringEntrance;

  @NonNull
  public final PagerSlidingTabStrip tabStrip;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final FrameLayout caseContainer;

  @NonNull
  public final HomeSongTabSearchBinding searchView;

  /**
   * The constructor is private, so instances come only from bind, which has already checked each
   * view against null.
   */
  private FragmentSongTabBinding(CoordinatorLayout rootView, AppBarLayout appBar, LinearLayout header, RankEntranceView rankEntrance, RingEntranceView ringEntrance, PagerSlidingTabStrip tabStrip, ViewPager viewPager, FrameLayout caseContainer, HomeSongTabSearchBinding searchView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.header = header;
    this.rankEntrance = rankEntrance;
    this.ringEntrance = ringEntrance;
    this.tabStrip = tabStrip;
    this.viewPager = viewPager;
    this.caseContainer = caseContainer;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSongTabBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so attachToParent alone decides the add; parent must be
    // non-null when it is true.
    View root = inflater.inflate(R.layout.fragment_song_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first view id that is missing. */
  @NonNull
  public static FragmentSongTabBinding bind(@NonNull View rootView) {
    // Checks run top to bottom and stop at the first absent view; with app_bar present and header
    // absent, header is reported even if later views are also missing.
    AppBarLayout appBar = rootView.findViewById(R.id.app_bar);
    if (appBar == null) {
      throw new NullPointerException("Missing required view with ID: app_bar");
    }
    LinearLayout header = rootView.findViewById(R.id.header);
    if (header == null) {
      throw new NullPointerException("Missing required view with ID: header");
    }
    RankEntranceView rankEntrance = rootView.findViewById(R.id.rank_entrance);
    if (rankEntrance == null) {
      throw new NullPointerException("Missing required view with ID: rank_entrance");
    }
    RingEntranceView ringEntrance = rootView.findViewById(R.id.ring_entrance);
    if (ringEntrance == null) {
      throw new NullPointerException("Missing required view with ID: ring_entrance");
    }
    PagerSlidingTabStrip tabStrip = rootView.findViewById(R.id.tab_strip);
    if (tabStrip == null) {
      throw new NullPointerException("Missing required view with ID: tab_strip");
    }
    ViewPager viewPager = rootView.findViewById(R.id.view_pager);
    if (viewPager == null) {
      throw new NullPointerException("Missing required view with ID: view_pager");
    }
    FrameLayout caseContainer = rootView.findViewById(R.id.case_container);
    if (caseContainer == null) {
      throw new NullPointerException("Missing required view with ID: case_container");
    }
    // The search view is fetched as a plain View because it is the root of a nested layout whose
    // inner views are resolved by its own binding.
    View searchViewView = rootView.findViewById(R.id.search_view);
    if (searchViewView == null) {
      throw new NullPointerException("Missing required view with ID: search_view");
    }
    // This runs only after every outer view is found, so an absent outer view is reported before
    // any id inside the search layout.
    HomeSongTabSearchBinding searchView = HomeSongTabSearchBinding.bind(searchViewView);
    // The cast throws ClassCastException if fragment_song_tab's root is not a CoordinatorLayout.
    return new FragmentSongTabBinding((CoordinatorLayout) rootView, appBar, header, rankEntrance, ringEntrance, tabStrip, viewPager, caseContainer, searchView);
  }
}
