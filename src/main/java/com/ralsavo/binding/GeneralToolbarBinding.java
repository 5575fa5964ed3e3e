/*
 * Builds the views of a toolbar layout inside a caller-supplied container and keeps typed
 * references to a left image, a right image, a right text, a title and a divider view. getRoot
 * returns the same container the caller passed in, not a freshly created view. Each child is
 * searched by ID in a fixed order, and the first one absent ends the search with a
 * NullPointerException naming it. Nothing partial is returned.
 */
package com.ralsavo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;

public final class GeneralToolbarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final TextView title;

  @NonNull
  public final View vGeneralToolbarRightDivider;

  private GeneralToolbarBinding(@NonNull View rootView, @NonNull ImageView leftImage,
      @NonNull ImageView rightImage, @NonNull TextView rightText, @NonNull TextView title,
      @NonNull View vGeneralToolbarRightDivider) {
    this.rootView = rootView;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.rightText = rightText;
    this.title = title;
    this.vGeneralToolbarRightDivider = vGeneralToolbarRightDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null because the layout is added to it. Calling this twice on one parent
   * adds the toolbar views twice, and the lookups below then search the whole parent subtree, not
   * only the newly added views.
   */
  @NonNull
  public static GeneralToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is inflated straight into the parent, which then serves as the root.
    inflater.inflate(R.layout.sing_layout_widget_general_toolbar, parent);
    // Since the search starts at the parent, any view already in it with one of these IDs can be
    // matched instead of the toolbar's own view.
    String missingId;
    missingId: {
      missingId = "ivGeneralToolbarLeftImage";
      ImageView leftImage = parent.findViewById(R.id.ivGeneralToolbarLeftImage);
      if (leftImage == null) {
        break missingId;
      }

      missingId = "ivGeneralToolbarRightImage";
      ImageView rightImage = parent.findViewById(R.id.ivGeneralToolbarRightImage);
      if (rightImage == null) {
        break missingId;
      }

      missingId = "tvGeneralToolbarRightText";
      TextView rightText = parent.findViewById(R.id.tvGeneralToolbarRightText);
      if (rightText == null) {
        break missingId;
      }

      missingId = "tvGeneralToolbarTitle";
      TextView title = parent.findViewById(R.id.tvGeneralToolbarTitle);
      if (title == null) {
        break missingId;
      }

      missingId = "vGeneralToolbarRightDivider";
      View vGeneralToolbarRightDivider = parent.findViewById(R.id.vGeneralToolbarRightDivider);
      if (vGeneralToolbarRightDivider == null) {
        break missingId;
      }

      // The stored root is the parent, typed as View; no cast is needed, so any ViewGroup works as
      // the container.
      return new GeneralToolbarBinding(parent, leftImage, rightImage, rightText, title,
          vGeneralToolbarRightDivider);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
