/*
 * Collects typed references to an add image, a centered SVGA animation view, a progress bar and a
 * text view below a given root. Lookups run in a fixed order and stop at the first absent ID,
 * which is named in the thrown NullPointerException. The root is kept as a plain View, so bind
 * accepts a root of any view type.
 */
package com.ralsavo.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.opensource.svgaplayer.SVGAImageView;
import com.ralsavo.R;

public final class SingIconLoadingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView addImage;

  @NonNull
  public final SVGAImageView iconCenter;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView text;

  private SingIconLoadingBinding(@NonNull View rootView, @NonNull ImageView addImage,
      @NonNull SVGAImageView iconCenter, @NonNull ProgressBar loadingBar,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.addImage = addImage;
    this.iconCenter = iconCenter;
    this.loadingBar = loadingBar;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SingIconLoadingBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // Messages use the resource ID names singIvAdd, singIvIconCenter, singPbLoading and
      // singTvText, which differ from the field names. Search the layout for the reported name,
      // not the field.
      missingId = "singIvAdd";
      ImageView addImage = rootView.findViewById(R.id.singIvAdd);
      if (addImage == null) {
        break missingId;
      }

      missingId = "singIvIconCenter";
      SVGAImageView iconCenter = rootView.findViewById(R.id.singIvIconCenter);
      if (iconCenter == null) {
        break missingId;
      }

      missingId = "singPbLoading";
      ProgressBar loadingBar = rootView.findViewById(R.id.singPbLoading);
      if (loadingBar == null) {
        break missingId;
      }

      missingId = "singTvText";
      TextView text = rootView.findViewById(R.id.singTvText);
      if (text == null) {
        break missingId;
      }

      // No cast is applied to the root, so unlike bindings that require a specific root type, this
      // return cannot fail with a ClassCastException.
      return new SingIconLoadingBinding(rootView, addImage, iconCenter, loadingBar, text);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
