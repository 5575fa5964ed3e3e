/*
 * Runnable that passes arg1 and arg2 as progress and total, plus the current resource, to every
 * SongPlayer listener.
 */
package com.ralsavo.songplay

internal class ProgressNotifier(private val arg1: Int, private val arg2: Int) : Runnable {
    override fun run() {
        for (callback in SongPlayer.listeners) {
            callback.onProgress(arg1, arg2, SongPlayer.currentRes)
        }
    }
}
