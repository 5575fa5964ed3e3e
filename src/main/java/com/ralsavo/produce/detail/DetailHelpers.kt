package com.ralsavo.produce.detail

import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.ralsavo.produce.detail.model.DetailInfoWithState
import com.ralsavo.produce.detail.widget.AbnormalDuetDialog
import com.ralsavo.ui.widget.casemanager.ComplexListener
import com.ralsavo.util.DuetNotifier
import java.lang.ref.WeakReference

/**
 * The detail screens open at once (a detail opens the details of other duets). The detail keeps out of the app's
 * [com.ralsavo.component.lifecycle.AutoReleaseActivityStack] and keeps its own: past [MAX_DETAILS] the oldest closes.
 */
internal object ActivityTracker {
    private const val MAX_DETAILS = 5
    private val details = ArrayList<WeakReference<AudioDetailActivity>>()

    fun onCreate(activity: AudioDetailActivity) {
        details.add(WeakReference(activity))
        if (details.size > MAX_DETAILS) details.removeAt(0).get()?.finish()
    }

    fun onFinish(activity: AudioDetailActivity) = onDestroy(activity)

    fun onDestroy(activity: AudioDetailActivity) {
        details.removeAll { it.get() == null || it.get() === activity }
    }
}

/** The case view's retry: loads the detail again. */
internal class BackListener(private val activity: AudioDetailActivity) : ComplexListener {
    override fun onRetry() = activity.retry()
}

/** A loaded detail: the case view goes, the player shows the duet, and a duet that can be played plays. */
internal class DetailInfoObserver(private val activity: AudioDetailActivity) : Observer<DetailInfoWithState> {
    override fun onChanged(info: DetailInfoWithState) = activity.onDetail(info)
}

/** A load that found no duet (or a hidden one): the abnormal duet dialog says why. */
internal class ExtraObserver(private val activity: AudioDetailActivity) : Observer<Boolean> {
    override fun onChanged(loaded: Boolean) {
        if (!loaded) activity.onAbnormal(null)
    }
}

/** Counts a play of the duet [duetId] each time the player starts it after another song (not on a resume). */
internal class DuetPlayCounter(private val duetId: Long) {
    private var current = -1L

    fun onSongChanged(id: Long) {
        if (id == current) return
        current = id
        if (id == duetId) DuetNotifier.notifyPlayDuet(id)
    }
}

internal object BitmapUtils {
    /** The cover behind the roulette: a small copy, which the view stretches into a soft blur. */
    fun process(bitmap: Bitmap): Bitmap =
        Bitmap.createScaledBitmap(bitmap, (bitmap.width / 8).coerceAtLeast(1), (bitmap.height / 8).coerceAtLeast(1), true)
}
