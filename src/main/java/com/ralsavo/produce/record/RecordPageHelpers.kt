package com.ralsavo.produce.record

import android.os.CountDownTimer
import android.view.View
import androidx.lifecycle.Observer
import com.ralsavo.component.resource.api.Resource
import com.ralsavo.produce.common.LoadState
import com.ralsavo.produce.databinding.FragmentAudioRecordBinding
import com.ralsavo.produce.stat.ProduceStat

/** The lyric page's start (or retry) button. */
internal class LoadingButtonClick(private val fragment: AudioRecordFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.handleLoadingClick()
}

/** A tap on the lyric: before the take it starts it, like the start button. */
internal class PlayerClick(private val binding: FragmentAudioRecordBinding, private val fragment: AudioRecordFragment) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (binding.buttonLoading.visibility == View.VISIBLE && binding.buttonLoading.status == 1) fragment.handleLoadingClick()
    }
}

/** The accompaniment of the page is there: the page's type sings over it. */
internal class InstrumentationRunnable(
    private val res: Resource,
    private val binding: FragmentAudioRecordBinding,
    private val fragment: AudioRecordFragment
) : Runnable {
    override fun run() {
        fragment.getViewModel()?.onResourcesReady(fragment.itemType(), res, fragment.guideVocal)
        binding.lrcView.invalidate()
    }
}

/** Starts the take without music after its count-down, as if asked again (sing again from the publish screen). */
internal class PreStartRunnable(private val fragment: AudioRecordFragment) : Runnable {
    override fun run() {
        fragment.preStart()
        fragment.handleLoadingClick()
    }
}

/** Starts the take by itself once the page is loaded (the type was chosen before). */
internal class AutoStartRunnable(private val fragment: AudioRecordFragment) : Runnable {
    override fun run() {
        fragment.getViewModel()?.onRecordStart()
        ProduceStat.recordStat(7).report()
        fragment.notifyStart()
    }
}

internal class FetchStateObserver(private val fragment: AudioRecordFragment) : Observer<LoadState> {
    override fun onChanged(state: LoadState?) {
        if (state == LoadState.DONE_FAIL) fragment.dispatchLoading(LoadState.DONE_FAIL)
    }
}

/** The page's resources are there: the lyric shows and the start button is offered. */
internal class FetchResultObserver(private val fragment: AudioRecordFragment) : Observer<ResourceViewModel.Fetched> {
    override fun onChanged(fetched: ResourceViewModel.Fetched?) {
        fetched ?: return
        fragment.instrumentation = fetched.accompaniment
        fragment.guideVocal = fetched.guide
        fragment.lyricInfo = fetched.lyric
        fetched.lyric?.let { fragment.binding?.lrcView?.setLyricInfo(it) }
        fragment.getViewModel()?.onResourcesReady(fragment.itemType(), fetched.accompaniment, fetched.guide)
        fragment.resourceFetched = true
    }
}

internal class ErrorObserver(private val fragment: AudioRecordFragment) : Observer<Int> {
    override fun onChanged(code: Int?) {
        fragment.dispatchLoading(LoadState.DONE_FAIL)
    }
}

internal class ReadyObserver(private val fragment: AudioRecordFragment) : Observer<Boolean> {
    override fun onChanged(ready: Boolean?) {
        if (ready == true) fragment.updateRecordResource()
    }
}

/** The download share on the page's button, or the take's position for the settings panel's log. */
internal class ProgressObserver private constructor(
    private val fragment: AudioRecordFragment?,
    private val setting: AudioRecordSettingFragment?
) : Observer<Int> {
    constructor(fragment: AudioRecordFragment) : this(fragment, null)
    constructor(setting: AudioRecordSettingFragment) : this(null, setting)

    override fun onChanged(value: Int?) {
        val percent = value ?: return
        fragment?.let { it.binding?.buttonLoading?.setPercent(percent / 100f, " ${it.loadingText}") }
        setting?.log("progress $percent")
    }
}

/** The count-down before a take without music; the take starts when it ends. */
internal class StartRecordCountDown(private val fragment: AudioRecordFragment, interval: Long) :
    CountDownTimer(3 * interval, interval) {
    override fun onTick(millisUntilFinished: Long) = Unit

    override fun onFinish() {
        fragment.isCountDowning = false
        fragment.getViewModel()?.onRecordStart()
        ProduceStat.recordStat(7).report()
        fragment.notifyStart()
    }
}
