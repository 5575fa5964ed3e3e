/*
 * Binds the load fail layout, whose root is itself a RoundRectLoadingView; bind casts the given
 * view and takes loadingView through Views.need.
 */
package com.ralsavo.produce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.ralsavo.produce.R;
import com.ralsavo.produce.record.widget.RoundRectLoadingView;

/** View binding of produce_record_load_fail.xml. */
public final class ProduceRecordLoadFailBinding implements ViewBinding {
  @NonNull
  private final RoundRectLoadingView rootView;

  @NonNull
  public final RoundRectLoadingView loadingView;

  private ProduceRecordLoadFailBinding(@NonNull RoundRectLoadingView rootView) {
    this.rootView = rootView;
    // If the root carries the loadingView id, Views.need returns the root, so loadingView and
    // getRoot() are the same object.
    this.loadingView = Views.need(rootView, R.id.loadingView, "loadingView");
  }

  @Override
  @NonNull
  public RoundRectLoadingView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProduceRecordLoadFailBinding bind(@NonNull View rootView) {
    return new ProduceRecordLoadFailBinding((RoundRectLoadingView) rootView);
  }
}
