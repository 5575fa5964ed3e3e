/*
 * Binds a tab's layout whose views are added straight into a given parent, so the parent, not a
 * view of the layout, is the binding's root.
 */
package com.ralsavo.produce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.ralsavo.produce.R;

/** View binding of produce_record_tab.xml, inflated into its parent (a merge layout). */
public final class RecordTabBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final TextView tvTitle;

  private RecordTabBinding(@NonNull ViewGroup rootView) {
    this.rootView = rootView;
    this.tvTitle = Views.need(rootView, R.id.tvTitle, "tvTitle");
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordTabBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches to a non-null parent, so the layout's views land in parent
    // and the call's return value is not needed.
    inflater.inflate(R.layout.produce_record_tab, parent);
    return new RecordTabBinding(parent);
  }

  @NonNull
  public static RecordTabBinding bind(@NonNull View rootView) {
    return new RecordTabBinding((ViewGroup) rootView);
  }
}
