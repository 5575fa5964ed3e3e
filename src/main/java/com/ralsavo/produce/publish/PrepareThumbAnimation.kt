/*
 * Fetches the seek bar's animated thumb into the dynamic resource cache and applies the cached
 * copy; when no cached file exists, nothing changes.
 */
package com.ralsavo.produce.publish

import android.net.Uri
import com.ralsavo.component.cache.dynamicresource.DynamicResourceCache
import com.ralsavo.component.download.util.DownloadType
import com.ralsavo.util.SLog

// Downloads the thumb animation, then applies the cached file to the seek bar.
internal suspend fun prepareThumbAnimation(activity: AudioPublishActivity) {
  val file = "http://res.example/thumb/indicator_animation.webp"
  DynamicResourceCache.download(file, DownloadType.DYNAMIC_RESOURCE)
  DynamicResourceCache.getCachedFile(file)?.also {
    // Any failure while setting the animation is logged and not rethrown to the caller.
    try {
      activity.binding.seekBarIndicator.setThumbAnimation(Uri.fromFile(it))
    } catch (e: Throwable) {
      SLog.error("AudioPublishActivity", "loadRes failed", e)
    }
  }
}
