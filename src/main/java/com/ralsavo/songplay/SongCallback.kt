/*
 * Listener base for SongPlayer events; every hook is empty, so subclasses override only the events
 * they need.
 */
package com.ralsavo.songplay

import com.ralsavo.component.backend.model.produce.LyricInfo
import com.ralsavo.component.resource.api.local.LocalResource

abstract class SongCallback {

    open fun onPrepare(res: LocalResource) {
    }

    open fun onStop(res: LocalResource) {
    }

    open fun onFinish(res: LocalResource) {
    }

    /**
     * Progress and total come from ProgressNotifier's two arguments, and res is the current
     * resource at dispatch, which may be null.
     */
    open fun onProgress(progress: Int, total: Int, res: LocalResource?) {

    }

    open fun onPlay(res: LocalResource) {
    }

    open fun onLoop(res: LocalResource, loop: Boolean) {

    }

    open fun onStateChange(res: LocalResource, state: Int) {

    }

    /**
     * 1 while the song downloads, 2 once it is there; the player's own info codes otherwise.
     */
    open fun onMediaInfoChanged(res: LocalResource, mediaInfo: Int) {

    }

    open fun onError(res: LocalResource, what: Int, throwable: Throwable?) {
    }

    open fun onLyricLoaded(lyricInfo: LyricInfo, res: LocalResource?) {

    }
}
