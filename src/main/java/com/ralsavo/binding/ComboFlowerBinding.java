/*
 * Holds typed references to the views under a ConstraintLayout root: two SVGA animation views, a
 * count label, a flower image and an inner ConstraintLayout. bind looks up each child by resource
 * ID in a fixed order and builds the holder only when all five are found. Otherwise it throws a
 * NullPointerException naming the first view it could not find, so no partial holder is ever
 * returned.
 */
package com.ralsavo.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.opensource.svgaplayer.SVGAImageView;
import com.ralsavo.R;

public final class ComboFlowerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SVGAImageView comboAnimEffect;

  @NonNull
  public final SVGAImageView comboAnimEffectCount;

  @NonNull
  public final TextView countTv;

  @NonNull
  public final ImageView flower;

  @NonNull
  public final ConstraintLayout flowerRoot;

  private ComboFlowerBinding(@NonNull ConstraintLayout rootView,
      @NonNull SVGAImageView comboAnimEffect, @NonNull SVGAImageView comboAnimEffectCount,
      @NonNull TextView countTv, @NonNull ImageView flower,
      @NonNull ConstraintLayout flowerRoot) {
    this.rootView = rootView;
    this.comboAnimEffect = comboAnimEffect;
    this.comboAnimEffectCount = comboAnimEffectCount;
    this.countTv = countTv;
    this.flower = flower;
    this.flowerRoot = flowerRoot;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComboFlowerBinding bind(@NonNull View rootView) {
    String missingId;
    // Any failed lookup breaks out of this labeled block straight to the throw, and missingId
    // already holds the name of the view being searched. For example, if combo_anim_effect_count
    // is absent, the first lookup succeeds and the message ends in "comboAnimEffectCount". The
    // reported names are camel-case, while the IDs searched use underscores.
    missingId: {
      missingId = "comboAnimEffect";
      SVGAImageView comboAnimEffect = rootView.findViewById(R.id.combo_anim_effect);
      if (comboAnimEffect == null) {
        break missingId;
      }

      missingId = "comboAnimEffectCount";
      SVGAImageView comboAnimEffectCount = rootView.findViewById(R.id.combo_anim_effect_count);
      if (comboAnimEffectCount == null) {
        break missingId;
      }

      missingId = "countTv";
      TextView countTv = rootView.findViewById(R.id.count_tv);
      if (countTv == null) {
        break missingId;
      }

      missingId = "flower";
      ImageView flower = rootView.findViewById(R.id.flower);
      if (flower == null) {
        break missingId;
      }

      missingId = "flowerRoot";
      ConstraintLayout flowerRoot = rootView.findViewById(R.id.flower_root);
      if (flowerRoot == null) {
        break missingId;
      }

      // The cast assumes the view passed to bind is a ConstraintLayout; a root of any other type
      // fails here with a ClassCastException instead of the missing-view message.
      return new ComboFlowerBinding((ConstraintLayout) rootView, comboAnimEffect,
          comboAnimEffectCount, countTv, flower, flowerRoot);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
