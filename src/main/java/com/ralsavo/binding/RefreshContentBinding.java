/*
 * Binds a LinearLayout root to a refresh button container, an icon, a content label and a refresh
 * label, looking them up by ID in that order. The first absent view stops the search, and its ID
 * name goes into the thrown NullPointerException. getRoot returns the root typed only as View,
 * although the stored field is a LinearLayout.
 */
package com.ralsavo.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;

public final class RefreshContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout refreshButton;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvRefresh;

  private RefreshContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout refreshButton, @NonNull ImageView ivIcon, @NonNull TextView tvContent,
      @NonNull TextView tvRefresh) {
    this.rootView = rootView;
    this.refreshButton = refreshButton;
    this.ivIcon = ivIcon;
    this.tvContent = tvContent;
    this.tvRefresh = tvRefresh;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshContentBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // The recorded name is the ID name btnRefresh, not the field name refreshButton, so an error
      // message points to the layout's naming rather than the Java field.
      missingId = "btnRefresh";
      LinearLayout refreshButton = rootView.findViewById(R.id.btnRefresh);
      if (refreshButton == null) {
        break missingId;
      }

      missingId = "ivIcon";
      ImageView ivIcon = rootView.findViewById(R.id.ivIcon);
      if (ivIcon == null) {
        break missingId;
      }

      missingId = "tvContent";
      // If both ivIcon and tvContent were absent, only "ivIcon" would be reported, because the
      // search stops at the first failure.
      TextView tvContent = rootView.findViewById(R.id.tvContent);
      if (tvContent == null) {
        break missingId;
      }

      missingId = "tvRefresh";
      TextView tvRefresh = rootView.findViewById(R.id.tvRefresh);
      if (tvRefresh == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another type raises a ClassCastException here after all
      // four lookups have passed.
      return new RefreshContentBinding((LinearLayout) rootView, refreshButton, ivIcon, tvContent,
          tvRefresh);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
