/*
 * Binds the settings panel's controls to the record screen's view model in both directions.
 * Observers push the model's voice volume, remix type and sound-back flag into the seek bar, remix
 * list and switch. Listeners write user changes back to the model, where the recorder observes
 * them. Music volume goes through the fragment's setVolumeScope instead of the model. Sound-back
 * can only be turned on while a headset is connected.
 */
package com.ralsavo.produce.record

import android.widget.SeekBar
import androidx.lifecycle.Observer
import com.ralsavo.component.stat.ComponentStat
import com.ralsavo.produce.R
import com.ralsavo.produce.record.widget.SoundBackSwitch
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.util.headset.HeadSetUtil
import sg.bigo.common.AppContext
import sg.bigo.common.ToastUtils

/** The voice volume the recorder uses, on its seek bar. */
internal class VolumeObserver(private val fragment: AudioRecordSettingFragment) : Observer<Int> {
    override fun onChanged(volume: Int?) {
        if (volume != null) fragment.binding?.volumeSeekBar?.progress = volume
    }
}

internal class RemixObserver(private val fragment: AudioRecordSettingFragment) : Observer<Int> {
    override fun onChanged(type: Int?) {
        if (type != null) fragment.remixListAdapter?.selectedType = type
    }
}

internal class SoundBackStateObserver(private val fragment: AudioRecordSettingFragment) : Observer<Boolean> {
    override fun onChanged(enabled: Boolean?) {
        val switch = fragment.binding?.soundBackSwitch ?: return
        // The switch is set only when it differs, so the model's echo of a user toggle does not
        // set the switch again.
        if (enabled != null && switch.isChecked != enabled) switch.setChecked(enabled, 0)
    }
}

/** The switch was turned by the user: the recorder plays the voice back, or stops. */
internal class SoundBackToggleListener(private val fragment: AudioRecordSettingFragment) : SoundBackSwitch.ToggleListener {
    override fun onToggle() {
        // The checked state is read after the toggle, so it is the new value; a missing binding
        // counts as off.
        val on = fragment.binding?.soundBackSwitch?.isChecked == true
        fragment.viewModel.soundBackEnabled.value = on
        ProduceStat.setAction(if (on) 301 else 302)
        ComponentStat.report(ProduceStat.actionStat())
    }
}

/** Sound-back needs headphones: without them, turning it on is refused with the headset tip. */
internal class SoundBackCheckInterceptor : SoundBackSwitch.CheckInterceptor {
    override fun intercept(checked: Boolean): Boolean {
        // Returning true blocks the change: turning off always passes, and turning on passes only
        // with a headset.
        if (!checked || HeadSetUtil.isHeadsetConnected(AppContext.getContext())) return false
        ToastUtils.showToast(AppContext.getContext().getString(R.string.produce_headset_tip))
        return true
    }
}

/** The voice volume, set by the user. */
internal class VolumeSeekListener(private val fragment: AudioRecordSettingFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user drags write the model, so VolumeObserver setting the progress does not loop
        // back here.
        if (fromUser) fragment.viewModel.volume.value = progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    /**
     * Logged once per drag, when the finger lifts.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) = fragment.log("voice volume ${seekBar.progress}")
}

/** The music volume (the device's music stream), set by the user. */
internal class InstrumentalSeekListener(private val fragment: AudioRecordSettingFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) fragment.setVolumeScope(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) = fragment.log("music volume ${seekBar.progress}")
}
