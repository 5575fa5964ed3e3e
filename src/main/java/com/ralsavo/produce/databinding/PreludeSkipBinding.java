/*
 * View binding of the prelude skip layout: skipTip and close are fetched through Views.need from a
 * root that may be any View, since neither the constructor nor bind casts it.
 */
package com.ralsavo.produce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.ralsavo.produce.R;

/** View binding of produce_layout_prelude_skip.xml. */
public final class PreludeSkipBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView skipTip;

  @NonNull
  public final View close;

  private PreludeSkipBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.skipTip = Views.need(rootView, R.id.skipTip, "skipTip");
    this.close = Views.need(rootView, R.id.close, "close");
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no inflate here: the view passed in must already be inflated from the layout.
   */
  @NonNull
  public static PreludeSkipBinding bind(@NonNull View rootView) {
    return new PreludeSkipBinding(rootView);
  }
}
