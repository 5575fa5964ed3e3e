/*
 * Adds a tag item layout to a caller-supplied parent and keeps references to its image, a
 * BigoImageView, and its text view. getRoot returns that parent. A missing child causes a
 * NullPointerException naming its ID.
 */
package com.ralsavo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.bigo.BigoImageView;
import com.ralsavo.R;

public final class ItemTagBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BigoImageView tagImage;

  @NonNull
  public final TextView tagText;

  private ItemTagBinding(@NonNull View rootView, @NonNull BigoImageView tagImage,
      @NonNull TextView tagText) {
    this.rootView = rootView;
    this.tagImage = tagImage;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is inflated straight into the parent, which then serves as the root.
    inflater.inflate(R.layout.layout_item_tag, parent);
    // Lookups go through the parent, so they also see any views it held before this call,
    // including matching IDs left by an earlier inflation into the same parent.
    String missingId;
    missingId: {
      missingId = "ivTag";
      BigoImageView tagImage = parent.findViewById(R.id.ivTag);
      if (tagImage == null) {
        break missingId;
      }

      missingId = "tvTag";
      TextView tagText = parent.findViewById(R.id.tvTag);
      if (tagText == null) {
        break missingId;
      }

      // The messages report the ID names ivTag and tvTag, which differ from the field names
      // tagImage and tagText.
      return new ItemTagBinding(parent, tagImage, tagText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
