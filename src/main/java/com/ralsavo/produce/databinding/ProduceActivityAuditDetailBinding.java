/*
 * Binds the audit detail layout: a LinearLayout root, a toolbar, seven text views and a back view,
 * looked up once when inflate runs the constructor.
 */
package com.ralsavo.produce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.produce.R;
import com.ralsavo.ui.widget.GeneralToolbar;

/** View binding of produce_activity_audit_detail.xml. */
public final class ProduceActivityAuditDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final GeneralToolbar titleBar;
  @NonNull
  public final TextView ivDuitId;
  @NonNull
  public final TextView ivDuetText;
  @NonNull
  public final TextView ivPublished;
  @NonNull
  public final TextView ivPublishText;
  @NonNull
  public final TextView ivHanding;
  @NonNull
  public final TextView ivHandingText;
  @NonNull
  public final TextView ivRecordText;
  @NonNull
  public final View btnBack;

  /**
   * These lookups use findViewById directly rather than Views.need, so an id the layout lacks
   * gives a null field instead of an exception at construction.
   */
  private ProduceActivityAuditDetailBinding(LinearLayout rootView) {
    this.rootView = rootView;
    titleBar = rootView.findViewById(R.id.titleBar);
    ivDuitId = rootView.findViewById(R.id.ivDuitId);
    ivDuetText = rootView.findViewById(R.id.ivDuetText);
    ivPublished = rootView.findViewById(R.id.ivPublished);
    ivPublishText = rootView.findViewById(R.id.ivPublishText);
    ivHanding = rootView.findViewById(R.id.ivHanding);
    ivHandingText = rootView.findViewById(R.id.ivHandingText);
    ivRecordText = rootView.findViewById(R.id.ivRecordText);
    btnBack = rootView.findViewById(R.id.btnBack);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProduceActivityAuditDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no separate bind: the inflated root, created with no parent and not attached, is
    // cast to LinearLayout straight away, and a root of another type throws ClassCastException.
    return new ProduceActivityAuditDetailBinding((LinearLayout) inflater.inflate(R.layout.produce_activity_audit_detail, null, false));
  }
}
