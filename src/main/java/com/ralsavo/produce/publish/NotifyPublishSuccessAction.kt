/*
 * Sends the user onward after a successful publish, with the song details from the launch intent,
 * the seek bar duration and the duet id. With no activity id it routes to the home page's share
 * action. Otherwise it posts on the ring_finish event and opens a web page built from the ring
 * URL.
 */
package com.ralsavo.produce.publish

import android.net.Uri
import com.ralsavo.component.env.EnvConfig
import com.ralsavo.ui.web.WebActivity
import sg.bigo.arch.mvvm.LiveEventBus
import sg.bigo.mobile.android.srouter.api.SRouter

internal class NotifyPublishSuccessAction(
  private val activity: AudioPublishActivity,
  private val duetId: Long
) : () -> Unit {
  override fun invoke() {
    val songTitle = activity.intent.getStringExtra("title")
    val singerName = activity.intent.getStringExtra("singer_name")
    val coverImage = activity.intent.getStringExtra("cover_image")
    // The same duration is sent as vocal_length on the home route and as duration on the web page.
    val duration = activity.binding.seekBarIndicator.duration
    // Without an activity id the home page handles sharing; otherwise the ring web page is opened.
    if (activity.getActivityId() <= 0) {
      SRouter.getInstance().route("/feat/home").action("share_to_imo")
          .putStringExtra("song_title", songTitle)
          .putStringExtra("singer_name", singerName)
          .putIntExtra("vocal_length", duration)
          .putStringExtra("cover_image", coverImage)
          .putLongExtra("duet_id", duetId)
          .putStringExtra("key_tab_name", activity.getTabName())
          .putLongExtra("item_id", activity.getItemId())
          .putIntExtra("key_item_position", activity.getItemPosition())
          .start(activity)
    } else {
      // Only the web branch posts true on ring_finish.
      LiveEventBus.get<Boolean>("ring_finish").post(true)
      // Query values are added to the ring base URL, and Uri.Builder percent-encodes them.
      val uriBuilder = Uri.parse(EnvConfig.getRingUrl()).buildUpon()
          .appendQueryParameter("duet_id", duetId.toString())
          .appendQueryParameter("song_title", songTitle)
          .appendQueryParameter("duration", duration.toString())
          .appendQueryParameter("singer_name", singerName)
          .appendQueryParameter("act_id", activity.getActivityId().toString())
          .appendQueryParameter("cover_image", coverImage.toString())
      val uri = uriBuilder.build()
      val url = uri.toString()
      WebActivity.launch(activity, url, "ring", toHome = true)
    }
  }
}
