/*
 * Singleton that reports a play-finish event. reportEvent receives the dispatch id, song id, play
 * time, effect flag and a fixed "3". Finish reason, wait time and play_time are then set before
 * report().
 */
package com.ralsavo.component.stat

object PlayFinishReporter : RecommendBaseReporter(
  "02001005"
) {

  private val finishReasonKey = ParamSetter("finish_reason")
  private val waitTimeKey = ParamSetter("wait_time")
  private val playTimeKey = ParamSetter("play_time")

  fun reportPlayFinish(
    dispatchId: String?, songId: Long?, playTime: Long?,
    effectFlag: Int?, waitTime: Long?, play_time: Long?,
    finishReason: Int
  ) {
    reportEvent(dispatchId, songId, playTime, effectFlag, "3")
    finishReasonKey.setValue(finishReason)
    waitTimeKey.setValue(waitTime)
    playTimeKey.setValue(play_time)
    report()
  }
}
