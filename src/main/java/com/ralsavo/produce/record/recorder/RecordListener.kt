/*
 * Callbacks from RecordContext to the record screen about a take's progress, state changes and
 * errors, plus queries for the current song type and the count-down times.
 */
package com.ralsavo.produce.record.recorder

import com.ralsavo.component.backend.model.song.SongType

/** What the recorder ([RecordContext]) tells the record screen. */
interface RecordListener {
    fun notifyRetryLoad()
    fun notifyPreparing()
    fun notifyCountDownStart()
    fun notifyRecordReset()
    fun notifyPrepareFail()
    fun notifyRecordStart(isResume: Boolean)
    fun notifyRecordPause()
    fun notifyRecordSDKError()
    fun notifyProgress(position: Int, duration: Int)
    fun notifyFinish()
    fun notifyRestart()
    /**
     * Returns (count-down start, singing start, asked time), as RecordContext destructures it.
     */
    fun getCountDownAndSingTime(position: Int): Triple<Int, Int, Int>
    fun notifyMarkCountDown(startMillis: Int, endMillis: Int, curMillis: Int)
    fun getCurrentSongType(): SongType
    fun canPlayOriginal(): Boolean
}
