/*
 * Wraps a layout whose root is a SendFlowerView and looks up one child SendFlowerView by ID. If
 * that child is absent, it throws with its name; getRoot returns the root given to bind.
 */
package com.ralsavo.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;
import com.ralsavo.ui.widget.flower.SendFlowerView;

public final class ComboViewBinding implements ViewBinding {
  @NonNull
  private final SendFlowerView rootView;

  @NonNull
  public final SendFlowerView comboView;

  private ComboViewBinding(@NonNull SendFlowerView rootView, @NonNull SendFlowerView comboView) {
    this.rootView = rootView;
    this.comboView = comboView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComboViewBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "comboView";
      SendFlowerView comboView = rootView.findViewById(R.id.combo_view);
      if (comboView == null) {
        break missingId;
      }

      // The root must itself be a SendFlowerView; any other root type raises a ClassCastException
      // at this cast, even though the child lookup succeeded.
      return new ComboViewBinding((SendFlowerView) rootView, comboView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
