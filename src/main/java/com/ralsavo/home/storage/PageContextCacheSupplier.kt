/*
 * Builds a new string cache entry on each call, keyed for the song list page context JSON, with an
 * empty default.
 */
package com.ralsavo.home.storage

import com.ralsavo.component.storage.sp.SharedPrefCache

object PageContextCacheSupplier : () -> SharedPrefCache.Entry<String> {
  override fun invoke(): SharedPrefCache.Entry<String> {
    return HomePrefs.Entry(
      "key_song_list_page_context_json",
      ""
    )
  }
}
