/*
 * Interface for the single direct observer of a play session, each call tagged with the play id;
 * SongPlayer invokes every method here except onSongLoadProgress.
 */
package com.ralsavo.songplay

import com.ralsavo.component.resource.api.local.LocalResource

interface SongPlayerCallback {
    fun onSongStart(playSeq: Long, res: LocalResource, extra: Int)
    fun onSongPause(playSeq: Long, res: LocalResource, state: Int)
    fun onSongEnd(playSeq: Long, res: LocalResource, reason: Int)
    fun onSongLoadProgress(playSeq: Long, startTs: Long, endTs: Long, size: Long, url: String, code: Int)
    fun onSongStop(playSeq: Long, res: LocalResource, byUser: Boolean, ret: Int)
    fun onMediaInfoChange(playSeq: Long, res: LocalResource, step: Int)
    fun onSongProgress(playSeq: Long, res: LocalResource, pos: Int, duration: Int)
}
