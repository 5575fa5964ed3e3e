package com.ralsavo.produce.record

import androidx.lifecycle.ViewModelProvider

/**
 * Lazy factory for [AudioRecordViewModel] tied to the hosting activity.
 */
private class AudioRecordActivityViewModelFactory(
    private val activity: AudioRecordActivity
) : Function0<AudioRecordViewModel> {
    /**
     * Activity-scoped, so the settings fragment's own provider lookup returns this same instance.
     */
    override fun invoke(): AudioRecordViewModel =
        ViewModelProvider(activity).get(AudioRecordViewModel::class.java)
}
