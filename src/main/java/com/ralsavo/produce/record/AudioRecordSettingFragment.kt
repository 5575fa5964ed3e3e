/*
 * Shows a full-screen dialog, anchored to the bottom, with recording settings: a sound-back
 * switch, voice and instrumental seek bars, and a horizontal remix list. It shares the hosting
 * activity's AudioRecordViewModel, so its observers and selections act on the same recording state
 * the activity holds. The instrumental bar mirrors the system music stream volume: it is seeded
 * from AudioManager in initViewModel, and a settings content observer pushes later changes into
 * the bar and the record stats. The observer is registered in onCreate and unregistered in
 * onDestroy. Views are wired in onViewCreated, first by initView and then by initViewModel, and
 * binding is cleared in onDestroyView, so every view access is null-safe.
 */
package com.ralsavo.produce.record

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.media.AudioManager.STREAM_MUSIC
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.base.BaseDialogFragment
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.produce.R
import com.ralsavo.produce.common.RemixType
import com.ralsavo.produce.common.RemixTypeProvider
import com.ralsavo.produce.stat.ProduceStat
import com.ralsavo.util.SLog
import com.ralsavo.component.stat.ComponentStat
import com.ralsavo.produce.databinding.RecordSettingBinding
import com.ralsavo.produce.record.adapter.RemixListAdapter
import sg.bigo.common.DisplayUtils
import kotlin.math.roundToInt

class AudioRecordSettingFragment : BaseDialogFragment() {

    /**
     * Scoped to the activity rather than the fragment, so the state outlives each showing of the
     * dialog.
     */
    internal val viewModel by lazy {
        ViewModelProvider(
            requireActivity()
        ).get(
            AudioRecordViewModel::class.java
        )
    }

    private val audioManager by lazy {
        context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the helper listeners and observers
     * that receive this fragment reach views through it.
     */
    internal var binding: RecordSettingBinding? = null

    internal var remixListAdapter: RemixListAdapter? = null

    internal var remixTypeList: List<RemixType>? = null

    inner class VolumeContentObserver(
        context: Context?,
        handler: Handler
    ) : ContentObserver(handler) {
        private val audioManager by lazy {
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }

        override fun deliverSelfNotifications(): Boolean {
            return false
        }

        /**
         * Rereads the current music volume instead of inspecting which setting changed, because
         * any change under the observed URI lands here. A missing AudioManager yields 0.
         */
        override fun onChange(selfChange: Boolean) {
            val curr = audioManager?.getStreamVolume(STREAM_MUSIC) ?: 0
            binding?.instrumentalSeekBar?.progress = curr
            ProduceStat.recordStat()?.setVolume(curr)
        }
    }

    private var volumeContentObserver : VolumeContentObserver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Produce_FullScreen)
        // Created in onCreate so it survives view recreation; onChange copes with a null binding
        // while no view exists.
        volumeContentObserver =
            VolumeContentObserver(context, Handler())
        // With notifyForDescendants true, a change to any entry below Settings.System.CONTENT_URI
        // triggers onChange.
        context?.contentResolver?.registerContentObserver(
            Settings.System.CONTENT_URI, true, volumeContentObserver!!
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RecordSettingBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        initView()
        initViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        volumeContentObserver?.let {
            context?.contentResolver?.unregisterContentObserver(it)
        }
        volumeContentObserver = null
    }

    private fun initView() {
        // When the setting is off, all three sound-back views are hidden together, but the switch
        // is still configured below.
        if (!SettingRepo.recordSoundBackBtnShow) {
            binding?.soundBackLabel?.visibility = View.GONE
            binding?.soundBackHint?.visibility = View.GONE
            binding?.soundBackSwitch?.visibility = View.GONE
        }
        // Seeds the switch once from the current value, and a null value keeps the layout default.
        // Later updates arrive through SoundBackStateObserver.
        val hasSoundBack = viewModel.soundBackEnabled.value
        if (hasSoundBack != null) {
            binding?.soundBackSwitch?.setChecked(hasSoundBack)
        }
        val padding = DisplayUtils.dpToPx(16f)
        binding?.volumeSeekBar?.setPadding(padding, 0, padding, 0)
        binding?.instrumentalSeekBar?.setPadding(padding, 0, padding, 0)
        binding?.soundBackSwitch?.let { sw ->
            sw.onCheckIntercept = SoundBackCheckInterceptor()
            sw.onToggleListener = SoundBackToggleListener(this)
        }
        viewModel.soundBackEnabled.observe(viewLifecycleOwner, SoundBackStateObserver(this))
        binding?.volumeSeekBar?.setOnSeekBarChangeListener(VolumeSeekListener(this))
        binding?.instrumentalSeekBar?.setOnSeekBarChangeListener(InstrumentalSeekListener(this))
        initRemixList()
    }

    /**
     * Populates the remix chip list in the settings panel.
     */
    private fun initRemixList() {
        val ctx = requireContext()
        val list = RemixTypeProvider.getRemixTypes(ctx)
        // Each selection updates the shared view model first and then reports an action stat.
        remixListAdapter = RemixListAdapter(list, R.layout.produce_item_record_remix).apply {
            setOnSelectListener { sel ->
                viewModel.selectRemix(sel.type)
                ProduceStat.setAction(303)
                ComponentStat.report(ProduceStat.actionStat())
            }
        }
        remixTypeList = list
        binding?.remixList?.let { recycler ->
            recycler.layoutManager = LinearLayoutManager(recycler.context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            recycler.adapter = remixListAdapter
        }
    }

    private fun initViewModel() {
        viewModel.progress.observe(viewLifecycleOwner, ProgressObserver(this))
        viewModel.volume.observe(viewLifecycleOwner, VolumeObserver(this))
        viewModel.remixType.observe(viewLifecycleOwner, RemixObserver(this))
        // Max is set before progress so the progress is not clamped to the bar's earlier max.
        binding?.instrumentalSeekBar?.max = getMaxVolume()
        binding?.instrumentalSeekBar?.progress = getCurVolume()
        updateIndicatorPosition()
    }

    private fun updateIndicatorPosition() {
        // Puts the indicator at 65% of max, snapped to a whole volume step. For example, max 15
        // gives round(9.75) = 10, so the bias is 10/15 ≈ 0.667.
        val percent = (getMaxVolume() * 0.65).roundToInt() * 1.0f / getMaxVolume()
        val root = binding?.rootLayout ?: return
        // Cloning the current constraints means only the indicator's horizontal bias changes.
        ConstraintSet().apply {
            clone(root)
            setHorizontalBias(R.id.instrumentalIndicator, percent)
            applyTo(root)
        }
    }

    private fun getMaxVolume() = audioManager?.getStreamMaxVolume(STREAM_MUSIC) ?: 0

    internal fun setVolumeScope(volume: Int) {
        audioManager?.setStreamVolume(STREAM_MUSIC, volume, /* basically no window is displayed */ 0)
        // The stats record the requested volume, not a value read back from AudioManager.
        ProduceStat.recordStat()?.setVolume(volume)
    }

    private fun getCurVolume() = audioManager?.getStreamVolume(STREAM_MUSIC) ?: 0

    internal fun log(msg: String) {
        SLog.logDebug("RecordSetting", msg)
    }
}
