/*
 * Binds the detail player's layout around a root of any View type: a ConstraintLayout container,
 * cover and roulette images, a lyric view, play, loading and refresh controls, a seek bar with its
 * two progress labels, and a Group. There is only bind, so the caller does the inflating. The
 * constructor looks each id up with findViewById, which leaves a field null when the layout lacks
 * that id instead of throwing.
 */
package com.ralsavo.produce.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.component.fresco.KImageView;
import com.ralsavo.produce.R;
import com.ralsavo.produce.widget.LrcView;

/** View binding of produce_layout_audio_video.xml (the detail's player: cover, lyric, play button, controls). */
public final class ProduceLayoutAudioVideoBinding implements ViewBinding {
  /**
   * Kept as a plain View, so bind accepts whatever root the layout has without a cast.
   */
  @NonNull
  private final View rootView;
  @NonNull
  public final ConstraintLayout container;
  @NonNull
  public final KImageView ivCover;
  @NonNull
  public final View background;
  /**
   * Guidelines draw nothing; a binding to one lets code move the constraints anchored to it, e.g.
   * with setGuidelinePercent.
   */
  @NonNull
  public final Guideline guideLeft;
  @NonNull
  public final Guideline guideRight;
  @NonNull
  public final Guideline guideLyricBottom;
  @NonNull
  public final ImageView ivRoulette;
  @NonNull
  public final KImageView ivRouletteCover;
  @NonNull
  public final View clickArea;
  @NonNull
  public final LrcView lyricView;
  @NonNull
  public final ImageView ivAction;
  @NonNull
  public final ImageView ivLoading;
  @NonNull
  public final View ivRefresh;
  @NonNull
  public final TextView currentProgress;
  @NonNull
  public final SeekBar seekBar;
  @NonNull
  public final TextView totalProgress;
  /**
   * A ConstraintLayout Group applies its visibility and elevation to each view it references, so
   * setting controls to GONE hides every referenced view at once.
   */
  @NonNull
  public final Group controls;

  private ProduceLayoutAudioVideoBinding(View rootView) {
    this.rootView = rootView;
    container = rootView.findViewById(R.id.container);
    ivCover = rootView.findViewById(R.id.ivCover);
    background = rootView.findViewById(R.id.background);
    guideLeft = rootView.findViewById(R.id.guideLeft);
    guideRight = rootView.findViewById(R.id.guideRight);
    guideLyricBottom = rootView.findViewById(R.id.guideLyricBottom);
    ivRoulette = rootView.findViewById(R.id.ivRoulette);
    ivRouletteCover = rootView.findViewById(R.id.ivRouletteCover);
    clickArea = rootView.findViewById(R.id.clickArea);
    lyricView = rootView.findViewById(R.id.lyricView);
    ivAction = rootView.findViewById(R.id.ivAction);
    ivLoading = rootView.findViewById(R.id.ivLoading);
    ivRefresh = rootView.findViewById(R.id.ivRefresh);
    currentProgress = rootView.findViewById(R.id.currentProgress);
    seekBar = rootView.findViewById(R.id.seekBar);
    totalProgress = rootView.findViewById(R.id.totalProgress);
    controls = rootView.findViewById(R.id.controls);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProduceLayoutAudioVideoBinding bind(@NonNull View rootView) {
    return new ProduceLayoutAudioVideoBinding(rootView);
  }
}
