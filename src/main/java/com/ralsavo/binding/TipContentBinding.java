/*
 * Binds a LinearLayout root to two text views and two tip images, each found by ID in a fixed
 * order. A NullPointerException names the first one absent. getRoot returns the root typed as
 * LinearLayout.
 */
package com.ralsavo.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;

public final class TipContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentText1;

  @NonNull
  public final TextView contentText2;

  @NonNull
  public final ImageView tip1;

  @NonNull
  public final ImageView tip2;

  private TipContentBinding(@NonNull LinearLayout rootView, @NonNull TextView contentText1,
      @NonNull TextView contentText2, @NonNull ImageView tip1, @NonNull ImageView tip2) {
    this.rootView = rootView;
    this.contentText1 = contentText1;
    this.contentText2 = contentText2;
    this.tip1 = tip1;
    this.tip2 = tip2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TipContentBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "contentTv1";
      TextView contentText1 = rootView.findViewById(R.id.contentTv1);
      if (contentText1 == null) {
        break missingId;
      }

      missingId = "contentTv2";
      TextView contentText2 = rootView.findViewById(R.id.contentTv2);
      if (contentText2 == null) {
        break missingId;
      }

      // The names reported are tip1 and tip2, while the IDs searched are tip_1 and tip_2, so a
      // message ending in "tip1" points to R.id.tip_1 in the layout.
      missingId = "tip1";
      ImageView tip1 = rootView.findViewById(R.id.tip_1);
      if (tip1 == null) {
        break missingId;
      }

      missingId = "tip2";
      ImageView tip2 = rootView.findViewById(R.id.tip_2);
      if (tip2 == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a LinearLayout; another root type fails
      // here with a ClassCastException after all four lookups have succeeded.
      return new TipContentBinding((LinearLayout) rootView, contentText1, contentText2, tip1, tip2);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
