/*
 * View binding of the audio publish layout under a LinearLayout root, holding ten views. The
 * constructor fetches each view through Views.need with the root, its id and its field name, in
 * field order. inflate builds the tree without a parent and passes it to bind, which casts the
 * root and calls the constructor.
 */
package com.ralsavo.produce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.ralsavo.produce.R;
import com.ralsavo.produce.record.widget.SeekBarIndicator;

/** View binding of produce_activity_audio_publish.xml. */
public final class ProduceActivityAudioPublishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final View btnBack;

  @NonNull
  public final View btnPlay;

  @NonNull
  public final TextView progressTv;

  @NonNull
  public final SeekBarIndicator seekBarIndicator;

  @NonNull
  public final RecyclerView rvRemix;

  @NonNull
  public final RecyclerView rvEqualizer;

  @NonNull
  public final RecyclerView rvVoiceChanger;

  @NonNull
  public final View btnRestart;

  @NonNull
  public final View btnPublish;

  /**
   * Each field is final and set once here, so the binding keeps the views present when it was
   * made; a view swapped into the tree later is not seen.
   */
  private ProduceActivityAudioPublishBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.titleTv = Views.need(rootView, R.id.titleTv, "titleTv");
    this.btnBack = Views.need(rootView, R.id.btnBack, "btnBack");
    this.btnPlay = Views.need(rootView, R.id.btnPlay, "btnPlay");
    this.progressTv = Views.need(rootView, R.id.progressTv, "progressTv");
    this.seekBarIndicator = Views.need(rootView, R.id.seekBarIndicator, "seekBarIndicator");
    this.rvRemix = Views.need(rootView, R.id.rvRemix, "rvRemix");
    this.rvEqualizer = Views.need(rootView, R.id.rvEqualizer, "rvEqualizer");
    this.rvVoiceChanger = Views.need(rootView, R.id.rvVoiceChanger, "rvVoiceChanger");
    this.btnRestart = Views.need(rootView, R.id.btnRestart, "btnRestart");
    this.btnPublish = Views.need(rootView, R.id.btnPublish, "btnPublish");
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProduceActivityAudioPublishBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.produce_activity_audio_publish, null, false));
  }

  /**
   * The view passed in must be a LinearLayout; any other type throws a ClassCastException before
   * any lookup runs.
   */
  @NonNull
  public static ProduceActivityAudioPublishBinding bind(@NonNull View rootView) {
    return new ProduceActivityAudioPublishBinding((LinearLayout) rootView);
  }
}
