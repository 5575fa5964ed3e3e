package com.ralsavo.settings.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.settings.GeneralItemLayout;
import com.ralsavo.settings.R;
import com.ralsavo.ui.widget.GeneralToolbar;

/**
 * Binds settings_activity_page: the title bar and the upload, log and debug rows.
 */
public final class SettingsActivityPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final GeneralToolbar titleBar;
  @NonNull
  public final GeneralItemLayout uploadItem;
  @NonNull
  public final GeneralItemLayout logItem;
  @NonNull
  public final GeneralItemLayout debugItem;

  private SettingsActivityPageBinding(@NonNull LinearLayout rootView, @NonNull GeneralToolbar titleBar,
      @NonNull GeneralItemLayout uploadItem, @NonNull GeneralItemLayout logItem, @NonNull GeneralItemLayout debugItem) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.uploadItem = uploadItem;
    this.logItem = logItem;
    this.debugItem = debugItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityPageBinding bind(@NonNull View rootView) {
    return new SettingsActivityPageBinding((LinearLayout) rootView, rootView.findViewById(R.id.title_bar),
        rootView.findViewById(R.id.upload_item), rootView.findViewById(R.id.log_item), rootView.findViewById(R.id.debug_item));
  }
}
