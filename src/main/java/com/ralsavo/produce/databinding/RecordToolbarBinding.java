/*
 * Binds the record toolbar's layout around a root of any View type: back and feedback views, a
 * title, a subtitle text and a subtitle image. Only bind is offered, so the caller inflates, and
 * each view is required through Views.need.
 */
package com.ralsavo.produce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.ralsavo.produce.R;

/** View binding of produce_layout_record_toolbar.xml. */
public final class RecordToolbarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View ivBack;

  @NonNull
  public final View ivFeedBack;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final ImageView subTitleIv;

  /**
   * A root that lacks any of the five ids fails here with a NullPointerException naming the first
   * missing one in field order.
   */
  private RecordToolbarBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.ivBack = Views.need(rootView, R.id.ivBack, "ivBack");
    this.ivFeedBack = Views.need(rootView, R.id.ivFeedBack, "ivFeedBack");
    this.titleTv = Views.need(rootView, R.id.titleTv, "titleTv");
    this.subTitleTv = Views.need(rootView, R.id.subTitleTv, "subTitleTv");
    this.subTitleIv = Views.need(rootView, R.id.subTitleIv, "subTitleIv");
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordToolbarBinding bind(@NonNull View rootView) {
    return new RecordToolbarBinding(rootView);
  }
}
