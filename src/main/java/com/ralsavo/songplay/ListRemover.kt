/*
 * Runnable that removes one callback from SongPlayer's listeners if it is present.
 */
package com.ralsavo.songplay

internal class ListRemover(private val callback: SongCallback) : Runnable {
    override fun run() {
        if (SongPlayer.listeners.contains(callback)) {
            SongPlayer.listeners.remove(callback)
        }
    }
}
