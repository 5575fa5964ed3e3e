/*
 * View binding of the audio record fragment's layout under a FrameLayout root, holding
 * buttonLoading, lrcView and tvCountDown. Each field is fetched through Views.need with the root,
 * its id and its own name. inflate builds the view tree and passes it to bind, which casts the
 * root and runs the constructor.
 */
package com.ralsavo.produce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.ralsavo.produce.R;
import com.ralsavo.produce.record.widget.RoundRectLoadingView;
import com.ralsavo.produce.widget.LrcView;

/** View binding of produce_fragment_audio_record.xml. */
public final class FragmentAudioRecordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundRectLoadingView buttonLoading;

  @NonNull
  public final LrcView lrcView;

  @NonNull
  public final TextView tvCountDown;

  private FragmentAudioRecordBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.buttonLoading = Views.need(rootView, R.id.buttonLoading, "buttonLoading");
    this.lrcView = Views.need(rootView, R.id.lrcView, "lrcView");
    this.tvCountDown = Views.need(rootView, R.id.tvCountDown, "tvCountDown");
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent and attachToRoot false, the layout params on the layout's root are dropped
   * and the view stays detached, so the caller must add getRoot to a container.
   */
  @NonNull
  public static FragmentAudioRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.produce_fragment_audio_record, null, false));
  }

  @NonNull
  public static FragmentAudioRecordBinding bind(@NonNull View rootView) {
    return new FragmentAudioRecordBinding((FrameLayout) rootView);
  }
}
