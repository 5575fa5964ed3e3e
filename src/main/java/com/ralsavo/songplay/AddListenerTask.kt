/*
 * Runnable that adds a listener to SongPlayer.listeners only if it is not already there.
 */
package com.ralsavo.songplay

internal class AddListenerTask(private val listener: SongCallback) : Runnable {
    override fun run() {
        if (!SongPlayer.listeners.contains(listener)) {
            SongPlayer.listeners.add(listener)
        }
    }
}
