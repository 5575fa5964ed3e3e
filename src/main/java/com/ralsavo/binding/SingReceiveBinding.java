/*
 * Inflates a layout with a ConstraintLayout root and collects references to eight children: an
 * inner content ConstraintLayout, background and icon images of type KImageView, a close image, a
 * KAvatar, and three text views. The views are looked up one at a time in a fixed order under the
 * new root. The first one absent ends the search, and its ID name is thrown in a
 * NullPointerException, so no partly filled holder is ever returned. getRoot is typed as
 * ConstraintLayout.
 */
package com.ralsavo.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.R;
import com.ralsavo.component.fresco.KAvatar;
import com.ralsavo.component.fresco.KImageView;

public final class SingReceiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final KImageView ivBackground;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final KImageView ivIcon;

  @NonNull
  public final KAvatar ivSubIcon;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvHeadTip;

  @NonNull
  public final TextView tvTitle;

  private SingReceiveBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout content,
      @NonNull KImageView ivBackground, @NonNull ImageView ivClose, @NonNull KImageView ivIcon,
      @NonNull KAvatar ivSubIcon, @NonNull TextView tvDesc, @NonNull TextView tvHeadTip,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.content = content;
    this.ivBackground = ivBackground;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.ivSubIcon = ivSubIcon;
    this.tvDesc = tvDesc;
    this.tvHeadTip = tvHeadTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // With false, the parent only lends layout parameters and the new root stays detached, so the
    // caller must add it. The parent may be null, in which case no parent-based layout parameters
    // are created.
    View root = inflater.inflate(R.layout.sing_layout_receive, parent, false);
    String missingId;
    missingId: {
      // The reported name clContent is the resource ID name, which differs from the field name
      // content.
      missingId = "clContent";
      ConstraintLayout content = root.findViewById(R.id.clContent);
      if (content == null) {
        break missingId;
      }

      missingId = "ivBackground";
      KImageView ivBackground = root.findViewById(R.id.ivBackground);
      if (ivBackground == null) {
        break missingId;
      }

      missingId = "ivClose";
      ImageView ivClose = root.findViewById(R.id.ivClose);
      if (ivClose == null) {
        break missingId;
      }

      missingId = "ivIcon";
      KImageView ivIcon = root.findViewById(R.id.ivIcon);
      if (ivIcon == null) {
        break missingId;
      }

      missingId = "ivSubIcon";
      // ivSubIcon must be a KAvatar in the layout; the assignment requires that type, so a
      // different view class under this ID fails with a ClassCastException rather than the
      // missing-view message.
      KAvatar ivSubIcon = root.findViewById(R.id.ivSubIcon);
      if (ivSubIcon == null) {
        break missingId;
      }

      missingId = "tvDesc";
      TextView tvDesc = root.findViewById(R.id.tvDesc);
      if (tvDesc == null) {
        break missingId;
      }

      missingId = "tvHeadTip";
      TextView tvHeadTip = root.findViewById(R.id.tvHeadTip);
      if (tvHeadTip == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView tvTitle = root.findViewById(R.id.tvTitle);
      if (tvTitle == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout for this cast to succeed. Every field passed
      // here has already been checked as non-null, which backs the NonNull annotations on the
      // fields.
      return new SingReceiveBinding((ConstraintLayout) root, content, ivBackground, ivClose,
          ivIcon, ivSubIcon, tvDesc, tvHeadTip, tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
