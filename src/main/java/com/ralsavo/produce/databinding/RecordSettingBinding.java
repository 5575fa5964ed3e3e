/*
 * Binds the record settings layout: the sound back label, hint and switch, the volume and
 * instrumental seek bars, and a remix list under a ConstraintLayout root. inflate builds it
 * detached and passes it to bind, which casts the root and requires every view through Views.need.
 */
package com.ralsavo.produce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.ralsavo.produce.R;
import com.ralsavo.produce.record.widget.SoundBackSwitch;

/** View binding of produce_record_setting.xml. */
public final class RecordSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView soundBackLabel;

  @NonNull
  public final TextView soundBackHint;

  @NonNull
  public final SoundBackSwitch soundBackSwitch;

  @NonNull
  public final SeekBar volumeSeekBar;

  @NonNull
  public final SeekBar instrumentalSeekBar;

  @NonNull
  public final RecyclerView remixList;

  @NonNull
  public final ConstraintLayout rootLayout;

  private RecordSettingBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.soundBackLabel = Views.need(rootView, R.id.soundBackLabel, "soundBackLabel");
    this.soundBackHint = Views.need(rootView, R.id.soundBackHint, "soundBackHint");
    this.soundBackSwitch = Views.need(rootView, R.id.soundBackSwitch, "soundBackSwitch");
    this.volumeSeekBar = Views.need(rootView, R.id.volumeSeekBar, "volumeSeekBar");
    this.instrumentalSeekBar = Views.need(rootView, R.id.instrumentalSeekBar, "instrumentalSeekBar");
    this.remixList = Views.need(rootView, R.id.remixList, "remixList");
    // rootLayout is looked up like the rest; Views.need checks the root's own id first, so if the
    // root carries this id the field is the root itself, otherwise it is a nested
    // ConstraintLayout.
    this.rootLayout = Views.need(rootView, R.id.rootLayout, "rootLayout");
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.produce_record_setting, null, false));
  }

  @NonNull
  public static RecordSettingBinding bind(@NonNull View rootView) {
    // A root of another type fails the cast with ClassCastException.
    return new RecordSettingBinding((ConstraintLayout) rootView);
  }
}
