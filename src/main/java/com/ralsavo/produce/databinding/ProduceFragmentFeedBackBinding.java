/*
 * Binds the feedback fragment's layout: a text field, a list, a scroll view and submit and cancel
 * views under a LinearLayout root, all required through Views.need.
 */
package com.ralsavo.produce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.ralsavo.produce.R;

/** View binding of produce_fragment_feed_back.xml. */
public final class ProduceFragmentFeedBackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final View submit;

  @NonNull
  public final View cancel;

  /**
   * Views.need first compares the root's own id, so an id that names the root yields the root;
   * otherwise it searches the children and throws on the first id it cannot find.
   */
  private ProduceFragmentFeedBackBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.editText = Views.need(rootView, R.id.editText, "editText");
    this.recyclerView = Views.need(rootView, R.id.recyclerView, "recyclerView");
    this.scrollView = Views.need(rootView, R.id.scrollView, "scrollView");
    this.submit = Views.need(rootView, R.id.submit, "submit");
    this.cancel = Views.need(rootView, R.id.cancel, "cancel");
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProduceFragmentFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached; bind then casts it and fills the fields.
    return bind(inflater.inflate(R.layout.produce_fragment_feed_back, null, false));
  }

  @NonNull
  public static ProduceFragmentFeedBackBinding bind(@NonNull View rootView) {
    return new ProduceFragmentFeedBackBinding((LinearLayout) rootView);
  }
}
