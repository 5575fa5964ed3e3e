/*
 * Inflates profile_activity_follow detached and keeps references to its action button, avatar,
 * title, tab strip and view pager. Each is found once by id, and the root is cast to LinearLayout.
 */
package com.ralsavo.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.ralsavo.component.fresco.KAvatar;
import com.ralsavo.profile.R;
import com.ralsavo.ui.widget.PagerSlidingTabStrip;

/** View binding of profile_activity_follow.xml. */
public final class ProfileActivityFollowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final Button btnAction;
  @NonNull
  public final KAvatar avatar;
  @NonNull
  public final TextView tvTitle;
  @NonNull
  public final PagerSlidingTabStrip tabStrip;
  @NonNull
  public final ViewPager viewPager;

  private ProfileActivityFollowBinding(View root) {
    // The cast requires the layout's root to be a LinearLayout. Any other root type throws
    // ClassCastException during inflate.
    this.rootView = (LinearLayout) root;
    // Each view is looked up once here, and the fields keep those views for the binding's
    // lifetime.
    this.btnAction = root.findViewById(R.id.btn_action);
    this.avatar = root.findViewById(R.id.avatar);
    this.tvTitle = root.findViewById(R.id.tv_title);
    this.tabStrip = root.findViewById(R.id.tab_strip);
    this.viewPager = root.findViewById(R.id.view_pager);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileActivityFollowBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the caller attaches the root itself.
    return new ProfileActivityFollowBinding(inflater.inflate(R.layout.profile_activity_follow, null, false));
  }
}
