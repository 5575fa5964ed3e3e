/*
 * Plays back the mixed take left by the record screen, lets the user pick remix, equalizer and
 * voice-changer effects from three horizontal lists, and publishes the take. The launching
 * intent's extras are read both by PublishViewModel.init and by the getters here, so showActivity
 * and those readers must agree on keys. PublishContext holds the playback and publish state that
 * the play, publish, back and pause paths all check. publish hands the take and the view model's
 * effect values to PublishTask, whose callbacks set the final state on the UI thread. A phone call
 * and onPause both hand off to onAudioFocusLost.
 */
package com.ralsavo.produce.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.base.BaseActivity
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.produce.R
import com.ralsavo.produce.common.RemixType
import com.ralsavo.produce.common.RemixTypeProvider
import com.ralsavo.produce.common.equalizerBackgroundMap
import com.ralsavo.produce.databinding.ProduceActivityAudioPublishBinding
import com.ralsavo.produce.publish.fsm.PublishContext
import com.ralsavo.produce.publish.fsm.PublishState
import com.ralsavo.produce.record.adapter.RemixListAdapter
import com.ralsavo.util.TimeFormatter
import sg.bigo.common.ToastUtils
import sg.bigo.media.localaudiosdk.EffectVcType
import sg.bigo.mobile.android.srouter.api.SRouter
import java.io.File

/**
 * The publish screen: plays back the take the record screen mixed, lets the user pick its remix, equalizer and voice
 * changer, sing it again, or publish it (uploaded, then published as a duet).
 */
class AudioPublishActivity : BaseActivity() {
    companion object {
        /** The mixed take the record screen leaves in its work dir. */
        fun takeOf(context: Context) = File(File(context.filesDir, "record"), "finalOut.m4a")

        /**
         * Passes the version as its ordinal under item_type; PublishViewModel.init maps it back
         * and falls back to SongType.NONE for an ordinal out of range.
         */
        fun showActivity(
            activity: Activity, itemId: Long, type: SongType, title: String?, singer: String?, verseStart: Int,
            fromTabId: Int, climaxItemId: Long, withoutMusicItemId: Long, cover: String?,
            activityId: Long = 0, tabName: String? = null, keyItemPosition: Int = 0
        ) {
            activity.startActivity(Intent(activity, AudioPublishActivity::class.java)
                .putExtra("item_id", itemId).putExtra("item_type", type.ordinal).putExtra("title", title)
                .putExtra("singer_name", singer).putExtra("verse_start", verseStart).putExtra("from_tab_id", fromTabId)
                .putExtra("climax_item_id", climaxItemId).putExtra("without_music_item_id", withoutMusicItemId)
                .putExtra("cover_image", cover).putExtra("activity_id", activityId).putExtra("key_tab_name", tabName)
                .putExtra("key_item_position", keyItemPosition))
        }
    }

    lateinit var binding: ProduceActivityAudioPublishBinding
        private set
    /**
     * Created on first use; the view model is first reached by viewModel.init in onCreate.
     */
    private val viewModel by lazy(PublishViewModelProvider(this))
    private lateinit var publishContext: PublishContext
    private val audioFocusHelper by lazy(AudioFocusHelperProvider(this))
    private val phoneStateListener: PhoneStateListener by lazy(PhoneStateListenerProvider(this))
    private var telephonyManager: TelephonyManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ProduceActivityAudioPublishBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before PublishContext is built, since that reads viewModel.take, which is
        // lateinit and set here.
        viewModel.init(intent, takeOf(this))
        // The lambda gets playback position and duration and mirrors them on the seek bar and the
        // elapsed-time text.
        publishContext = PublishContext(viewModel.take) { position, duration ->
            binding.seekBarIndicator.setProgress(position, duration)
            binding.progressTv.text = TimeFormatter.formatDuration(position.toLong())
        }
        binding.titleTv.text = intent.getStringExtra("title")
        binding.btnBack.setOnClickListener { onBackPressed() }
        binding.btnPlay.setOnClickListener {
            publishContext.togglePlayback()
            // Focus is asked for only when the toggle left the take playing, not when it paused
            // it.
            if (publishContext.publishState == PublishState.PLAYING) audioFocusHelper.requestFocus()
        }
        binding.btnRestart.setOnClickListener { RestartDialogProvider(this)().showWithHint() }
        binding.btnPublish.setOnClickListener { publish() }
        setupList(binding.rvRemix, RemixTypeProvider.getRemixTypes(this), RemixSelectListener(this))
        // Equalizer entries take their index in the map's key order as both ids, so the first key
        // gives RemixType(0, 0, name).
        setupList(binding.rvEqualizer, equalizerBackgroundMap.keys.mapIndexed { i, name -> RemixType(i, i, name) }, EqualizerSelectListener(this))
        // Voice-changer entries use each constant's ordinal as id, with the EFFECTVC_ prefix
        // removed and the rest lowercased as its name.
        setupList(binding.rvVoiceChanger, EffectVcType.values().map { RemixType(it.ordinal, it.ordinal, it.name.removePrefix("EFFECTVC_").lowercase()) },
            VoiceChangerSelectListener(this))
        telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    private fun setupList(list: RecyclerView, types: List<RemixType>, onSelect: (RemixType) -> Unit) {
        list.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        list.adapter = RemixListAdapter(types, R.layout.produce_item_record_remix).apply { setOnSelectListener(onSelect) }
    }

    fun getViewModelOf() = viewModel

    fun getPublishContext() = publishContext

    fun getActivityId() = intent.getLongExtra("activity_id", 0L)

    fun getTabName(): String? = intent.getStringExtra("key_tab_name")

    fun getItemId() = intent.getLongExtra("item_id", 0L)

    fun getItemPosition() = intent.getIntExtra("key_item_position", 0)

    /**
     * Defaults to -1 when absent, unlike the other id getters, which default to 0.
     */
    fun getFromTabId() = intent.getIntExtra("from_tab_id", -1)

    fun getWithoutMusicItemId() = intent.getLongExtra("without_music_item_id", 0L)

    /** Runs [action] unless the take is being published. */
    fun afterPublishCheck(action: () -> Unit) {
        // Any state other than PUBLISHING runs it, including FAILED and PUBLISHED.
        if (publishContext.publishState != PublishState.PUBLISHING) action()
    }

    /** Runs [action] once the take is saved: it is saved by the record screen already. */
    fun runAfterSave(action: () -> Unit) = action()

    /** Leaves for the record screen to sing [itemId] as [type] ([source]: where from), starting by itself. */
    fun openAudioRecord(itemId: Long, type: SongType, source: Int) {
        // Only the chosen item, its version and the source are new; title, singer, tab and
        // activity come from this screen's intent.
        SRouter.getInstance().route("/produce/audioRecord")
            .putLongExtra("item_id", itemId).putIntExtra("item_type", type.ordinal)
            .putStringExtra("title", intent.getStringExtra("title")).putStringExtra("singer_name", intent.getStringExtra("singer_name"))
            .putIntExtra("sing_source", source).putIntExtra("from_tab_id", getFromTabId()).putLongExtra("activity_id", getActivityId())
            .putBooleanExtra("is_need_auto_start")
            .start(this)
        finish()
    }

    private fun publish() {
        // A second tap while an upload runs is ignored; the button is also disabled below.
        if (publishContext.publishState == PublishState.PUBLISHING) return
        // Without song data nothing happens and the button stays enabled.
        val song = viewModel.produceSongData.value ?: return
        publishContext.stopPlayback()
        publishContext.publishState = PublishState.PUBLISHING
        binding.btnPublish.isEnabled = false
        // No video path and notify true; any effect still unset is sent as 0.
        PublishTask(PublishParams(song.singType, song.songId, null, viewModel.take.absolutePath, true,
            viewModel.remix.value ?: 0, viewModel.equalizer.value ?: 0, viewModel.voiceChanger.value ?: 0, getActivityId())).apply {
            setCallback(object : PublishTask.Callback {
                override fun onProgress(percent: Int) = Unit

                // Each result is run through runOnUiThread before it touches state or views,
                // whichever thread PublishTask calls from.
                override fun onPublished(duetId: Long) = runOnUiThread {
                    publishContext.publishState = PublishState.PUBLISHED
                    NotifyPublishSuccessAction(this@AudioPublishActivity, duetId).invoke()
                    finish()
                }

                override fun onFail(code: Int) = runOnUiThread {
                    // FAILED lifts the publish guard and the button is re-enabled, so the user can
                    // try again.
                    publishContext.publishState = PublishState.FAILED
                    binding.btnPublish.isEnabled = true
                    ToastUtils.showToast(getString(R.string.produce_publish_fail))
                }
            })
            start()
        }
    }

    override fun onBackPressed() {
        val type = viewModel.produceSongData.value?.singType
        when {
            // Checks run in order: an ORIGINAL take with climax id 5 and without-music id 7 gets
            // ExitDialog2, never the without-music dialog.
            type == SongType.ORIGINAL && intent.getLongExtra("climax_item_id", 0L) > 0 -> ExitDialog2Factory(this)().showWithHint()
            type == SongType.ORIGINAL && getWithoutMusicItemId() > 0 -> ExitShowWithoutMusicDialogProvider(this)()
            // Anything else, including ORIGINAL with both ids at 0 and a null type, falls through
            // to ExitDialogFactory.
            type == SongType.WITHOUT_MUSIC -> ExitGuideToOriginDialogFactory(this)().showWithHint()
            else -> ExitDialogFactory(this)().showWithHint()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen hands off to onAudioFocusLost, as a phone call does.
        publishContext.onAudioFocusLost()
    }

    override fun onDestroy() {
        super.onDestroy()
        publishContext.stopPlayback()
        audioFocusHelper.abandonFocus()
        // LISTEN_NONE unregisters the call listener, so it no longer holds this activity after
        // destroy.
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }
}

/** A phone call pauses the take's playback. */
internal class PublishPhoneStateListener(private val activity: AudioPublishActivity) : PhoneStateListener() {
    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        // Ringing and off-hook both count; only the return to idle is ignored.
        if (state != TelephonyManager.CALL_STATE_IDLE) activity.getPublishContext().onAudioFocusLost()
    }
}

/** Leaving the publish screen to sing the song without music. */
internal fun exitRecordAction(activity: AudioPublishActivity): () -> Unit =
    { activity.openAudioRecord(activity.getWithoutMusicItemId(), SongType.WITHOUT_MUSIC, 13) }
