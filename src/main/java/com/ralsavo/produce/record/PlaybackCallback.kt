package com.ralsavo.produce.record

/**
 * A view that shows a song's lyric along its playback (the detail's player; the record screen's lyric pages): the
 * player tells it the position, the count-down before singing resumes, and start, pause and restart.
 */
interface PlaybackCallback {
    fun preStart()
    fun updateProgress(processTime: Int, totalDuration: Int, updateForce: Boolean)
    fun markCountDown(i: Int, currentLine: Int, processTime: Int)
    /** (when the count-down starts, when singing resumes, the time it was asked for). */
    fun getCountDownAndSingTime(i: Int): Triple<Int, Int, Int>
    fun restartCountDown()
    fun hideCountDownBeforeStart()
    fun start()
    fun pause()
    fun resetToTab()
    fun enableUserScroll(enableUserScroll: Boolean)
    fun getVerseStart(): Int
    fun restart()
}
