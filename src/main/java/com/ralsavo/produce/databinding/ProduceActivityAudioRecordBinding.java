/*
 * Binds the audio record screen's layout: a LinearLayout root and eighteen views it holds, each
 * looked up by id once when the binding is built. inflate creates the layout with no parent and
 * hands its root to bind, which casts it and runs the constructor. The constructor fills each
 * public field through Views.need, so a built binding has every field set, or construction failed
 * with a NullPointerException naming the id.
 */
package com.ralsavo.produce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.ralsavo.produce.R;
import com.ralsavo.produce.record.widget.LightToastView;
import com.ralsavo.produce.record.widget.PreludeSkipView;
import com.ralsavo.produce.record.widget.RecordToolBar;
import com.ralsavo.produce.record.widget.RecordViewPager;
import com.ralsavo.produce.record.widget.SeekBarIndicator;
import com.ralsavo.ui.widget.PagerSlidingTabStrip;

/** View binding of produce_activity_audio_record.xml. */
public final class ProduceActivityAudioRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecordToolBar recordToolBar;

  @NonNull
  public final FrameLayout buttonStart;

  @NonNull
  public final ImageView buttonStartReal;

  @NonNull
  public final View buttonRestart;

  @NonNull
  public final View buttonFinish;

  @NonNull
  public final View buttonOriginal;

  @NonNull
  public final View buttonSetting;

  @NonNull
  public final PreludeSkipView guideTipView;

  @NonNull
  public final LightToastView headsetTipView;

  @NonNull
  public final View progressBoll;

  @NonNull
  public final TextView recordingTv;

  @NonNull
  public final TextView progressTv;

  @NonNull
  public final TextView durationTv;

  @NonNull
  public final SeekBarIndicator seekBarIndicator;

  @NonNull
  public final PagerSlidingTabStrip recordTab;

  @NonNull
  public final RecordViewPager lyricViewPager;

  @NonNull
  public final TextView topToContinueTip;

  /**
   * A ViewStub inflates its layout only once and then leaves the hierarchy; this field keeps
   * pointing at the stub, not at what it inflated.
   */
  @NonNull
  public final ViewStub buttonLoadFailViewStub;

  /**
   * Lookups run in field order and stop at the first id Views.need cannot find, so the exception
   * names only that id; e.g. a layout lacking both buttonRestart and buttonFinish reports
   * buttonRestart.
   */
  private ProduceActivityAudioRecordBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.recordToolBar = Views.need(rootView, R.id.recordToolBar, "recordToolBar");
    this.buttonStart = Views.need(rootView, R.id.buttonStart, "buttonStart");
    this.buttonStartReal = Views.need(rootView, R.id.buttonStartReal, "buttonStartReal");
    this.buttonRestart = Views.need(rootView, R.id.buttonRestart, "buttonRestart");
    this.buttonFinish = Views.need(rootView, R.id.buttonFinish, "buttonFinish");
    this.buttonOriginal = Views.need(rootView, R.id.buttonOriginal, "buttonOriginal");
    this.buttonSetting = Views.need(rootView, R.id.buttonSetting, "buttonSetting");
    this.guideTipView = Views.need(rootView, R.id.guideTipView, "guideTipView");
    this.headsetTipView = Views.need(rootView, R.id.headsetTipView, "headsetTipView");
    this.progressBoll = Views.need(rootView, R.id.progressBoll, "progressBoll");
    this.recordingTv = Views.need(rootView, R.id.recordingTv, "recordingTv");
    this.progressTv = Views.need(rootView, R.id.progressTv, "progressTv");
    this.durationTv = Views.need(rootView, R.id.durationTv, "durationTv");
    this.seekBarIndicator = Views.need(rootView, R.id.seekBarIndicator, "seekBarIndicator");
    this.recordTab = Views.need(rootView, R.id.recordTab, "recordTab");
    this.lyricViewPager = Views.need(rootView, R.id.lyricViewPager, "lyricViewPager");
    this.topToContinueTip = Views.need(rootView, R.id.topToContinueTip, "topToContinueTip");
    this.buttonLoadFailViewStub = Views.need(rootView, R.id.buttonLoadFailViewStub, "buttonLoadFailViewStub");
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProduceActivityAudioRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false leaves the view unattached and ignores the root's
    // layout_* attributes, since there is no parent to build layout params from; whoever uses
    // getRoot() attaches it.
    return bind(inflater.inflate(R.layout.produce_activity_audio_record, null, false));
  }

  @NonNull
  public static ProduceActivityAudioRecordBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the given view is not a LinearLayout, before any
    // lookup runs.
    return new ProduceActivityAudioRecordBinding((LinearLayout) rootView);
  }
}
