package com.ralsavo.produce.record

/** A lyric page of the record screen, which follows the take: the lyric, its count-downs and its progress. */
interface RecordLyricPage {
    fun resetToTab()
    fun updateProgress(position: Int, duration: Int, isPlaying: Boolean)
    fun markCountDown(index: Int, time: Int, duration: Int)
    fun getCountDownAndSingTime(lineIndex: Int): Triple<Int, Int, Int>
    fun start()
    fun pause()
    fun enableUserScroll(enable: Boolean)
    fun getVerseStart(): Int
    fun restart()
    fun preStart()
    fun hideCountDownBeforeStart()
    fun restartCountDown()
}
