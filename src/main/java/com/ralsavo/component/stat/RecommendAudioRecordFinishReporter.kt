/*
 * Singleton that reports a recording-finish event from one shared AudioRecordInfo, which callers
 * fill through getRecordInfo before calling reportRecordFinish.
 */
package com.ralsavo.component.stat

object RecommendAudioRecordFinishReporter : RecommendBaseReporter(
  "02001006"
) {

  private var recordInfo: AudioRecordInfo? = AudioRecordInfo()

  private val typeKey = ParamSetter("type")
  private val effectReverbKey = ParamSetter("effect_reverb")
  private val recordDurationKey = ParamSetter("record_duration")
  private val waitTimeKey = ParamSetter("wait_time")
  private val isDownloadSongKey = ParamSetter("is_download_song")
  private val isRecordKey = ParamSetter("is_record")

  /**
   * Built on first use by EffectReverbMapLambda and shared by every AudioRecordInfo.
   */
  @JvmStatic
  val effectReverbMap: Map<String, Int> by lazy(EffectReverbMapLambda)

  @JvmStatic
  fun getRecordInfo() = recordInfo

  fun reportRecordFinish() {
    val dispatchId = recordInfo?.dispatchId
    val playTime = recordInfo?.playTime
    val songId = recordInfo?.songId
    val effectFlag = recordInfo?.effectFlag
    reportEvent(dispatchId, playTime, songId, effectFlag, "3")
    typeKey.setValue(recordInfo?.type)
    waitTimeKey.setValue(recordInfo?.waitTime)
    recordDurationKey.setValue(recordInfo?.recordDuration)
    effectReverbKey.setValue(recordInfo?.effectReverb)
    isRecordKey.setValue(recordInfo?.isRecord)
    isDownloadSongKey.setValue(recordInfo?.isDownloadSong)

    getStayTime().setValue(recordInfo?.effectDelay)
    report()
    // Only recordDuration is cleared after reporting; every other field keeps its value for the
    // next recording unless callers overwrite it.
    recordInfo?.recordDuration = 0
  }

  class AudioRecordInfo {
    var dispatchId: String = ""
    var effectFlag: Int = 0
    var isRecord: Int = 0
    var isDownloadSong: Int = 0

    var effectDelay: Long = 0L
    var playTime: Long = 0L
    var waitTime: Long = 0L

    var recordDuration: Int = 0
    var effectReverb: Int = 0
      private set

    var type = -1

    var songId = -1L

    /**
     * Looks the type up in effectReverbMap; a name not in the map sets effectReverb to 0, its
     * initial value.
     */
    fun updateEffectReverbByType(type: String) {
      effectReverb = effectReverbMap[type] ?: 0
    }
  }
}
