/*
 * Reports playback and follow events for one item under a single event id, and each method picks
 * the event kind through the action code it sets. Page context (dur, from_page, previous_page,
 * Notification) lives in the object. setValues stores it, it is copied into every later report,
 * and clearValues nulls it, so callers set it before reporting. Each report method assigns its
 * parameter setters and then calls report(). The two shortcut methods fill fixed values and
 * delegate to the full methods.
 */
package com.ralsavo.stat

import com.ralsavo.component.stat.EventReporter
import com.ralsavo.flutter.ProfileSource

object OperationStat : EventReporter("01102001") {
    override val tag: String
        get() = "OperationStat"

    private val productUid = ParamSetter("product_uid")

    private val duetId = ParamSetter("duet_id")
    private val songId = ParamSetter("song_id")
    private val source = ParamSetter("source")

    /**
     * These setters are assigned only by the methods that take matching arguments. Other methods
     * do not touch them.
     */
    private val playResult = ParamSetter("play_result")
    private val finishReason = ParamSetter("finish_reason")
    private val playFailedReason = ParamSetter("play_failed_reason")
    private val loadDuration = ParamSetter("load_duration")
    private val playDuration = ParamSetter("play_duration")
    private val flowerFailedReason = ParamSetter("flower_failed_reason")
    private val followResult = ParamSetter("follow_result")
    private val personType = ParamSetter("person_type")
    private val followStatus = ParamSetter("follow_status")
    private val progressPercent = ParamSetter("progress_percent")

    /**
     * These setters receive the stored page context on every report.
     */
    private val durParam = ParamSetter("dur")
    private val fromPageParam = ParamSetter("from_page")
    private val previousPageParam = ParamSetter("previous_page")
    private val notificationParam = ParamSetter("Notification")

    /**
     * Null means no context is set. The null is passed to the setter as it is.
     */
    private var durValue: Int? = null
    private var fromPageValue: Int? = null
    private var previousPageValue: Int? = null
    private var notificationValue: Int? = null

    /**
     * Only stores the context and reports nothing. The values stay for every later report until
     * they are replaced or cleared.
     */
    fun setValues(dur: Int?, fromPage: Int?, previousPage: Int?, notification: Int?) {
        durValue = dur
        fromPageValue = fromPage
        previousPageValue = previousPage
        notificationValue = notification
    }

    fun clearValues() {
        durValue = null
        fromPageValue = null
        previousPageValue = null
        notificationValue = null
    }

    /**
     * Sends action 1. It copies the stored context, so setValues must run first if the start event
     * is to carry it.
     */
    fun reportStart(
        productUidValue: Long,
        duetIdValue: Long?,
        songIdValue: Long,
        sourceValue: Int,
    ) {
        actionParam.value = 1
        productUid.value = productUidValue
        duetId.value = duetIdValue
        songId.value = songIdValue
        source.value = sourceValue
        durParam.value = durValue
        fromPageParam.value = fromPageValue
        previousPageParam.value = previousPageValue
        notificationParam.value = notificationValue
        report()
    }

    /**
     * Shortcut for reportPlayResult with result PLAY_RESULT_LOADED and a null failure reason, so
     * it sends action 2.
     */
    fun reportPlayLoaded(
        productUidValue: Long,
        duetIdValue: Long?,
        songIdValue: Long,
        sourceValue: Int,
        loadDurationValue: Long,
    ) {
        reportPlayResult(
            productUidValue,
            duetIdValue,
            songIdValue,
            sourceValue,
            PLAY_RESULT_LOADED,
            null,
            loadDurationValue
        )
    }

    /**
     * Sends action 2. The failure reason is passed through as given, null included, along with the
     * required load duration.
     */
    fun reportPlayResult(
        productUidValue: Long,
        duetIdValue: Long?,
        songIdValue: Long,
        sourceValue: Int,
        playResultValue: Int,
        playFailedReasonValue: Int?,
        loadDurationValue: Long,
    ) {
        actionParam.value = 2
        productUid.value = productUidValue
        duetId.value = duetIdValue
        songId.value = songIdValue
        source.value = sourceValue
        playResult.value = playResultValue
        playFailedReason.value = playFailedReasonValue
        loadDuration.value = loadDurationValue
        durParam.value = durValue
        fromPageParam.value = fromPageValue
        previousPageParam.value = previousPageValue
        notificationParam.value = notificationValue
        report()
    }

    /**
     * Calls reportPlayFinish by named arguments with PLAY_RESULT_LOADED and a null failure reason,
     * so it sends action 3.
     */
    fun reportPlayFinishSimple(
        productUidValue: Long,
        duetIdValue: Long?,
        songIdValue: Long,
        sourceValue: Int,
        finishReasonValue: Int,
        playDurationValue: Long,
    ) {
        reportPlayFinish(
            productUidValue = productUidValue,
            duetIdValue = duetIdValue,
            songIdValue = songIdValue,
            sourceValue = sourceValue,
            playResultValue = PLAY_RESULT_LOADED,
            playFailedReasonValue = null,
            finishReasonValue = finishReasonValue,
            playDurationValue = playDurationValue,
        )
    }

    /**
     * Sends action 3 with both the play result and the finish reason, plus the play duration. Load
     * duration is not set here.
     */
    fun reportPlayFinish(
        productUidValue: Long,
        duetIdValue: Long?,
        songIdValue: Long,
        sourceValue: Int,
        playResultValue: Int,
        playFailedReasonValue: Int?,
        finishReasonValue: Int,
        playDurationValue: Long,
    ) {
        actionParam.value = 3
        productUid.value = productUidValue
        duetId.value = duetIdValue
        songId.value = songIdValue
        source.value = sourceValue
        playResult.value = playResultValue
        playFailedReason.value = playFailedReasonValue
        finishReason.value = finishReasonValue
        playDuration.value = playDurationValue
        durParam.value = durValue
        fromPageParam.value = fromPageValue
        previousPageParam.value = previousPageValue
        notificationParam.value = notificationValue
        report()
    }

    /**
     * Sends action 4. Unlike reportEvent5, the duet id here cannot be null. Setters not assigned
     * here, such as play_result, are left untouched by this method.
     */
    fun reportEvent4(
        productUidValue: Long,
        duetIdValue: Long,
        songIdValue: Long,
        sourceValue: Int,
        playDurationValue: Long,
    ) {
        actionParam.value = 4
        productUid.value = productUidValue
        duetId.value = duetIdValue
        songId.value = songIdValue
        source.value = sourceValue
        playDuration.value = playDurationValue
        durParam.value = durValue
        fromPageParam.value = fromPageValue
        previousPageParam.value = previousPageValue
        notificationParam.value = notificationValue
        report()
    }

    /**
     * Sends action 5 with the same fields as reportEvent4, except that the duet id may be null.
     */
    fun reportEvent5(
        productUidValue: Long,
        duetIdValue: Long?,
        songIdValue: Long,
        sourceValue: Int,
        playDurationValue: Long,
    ) {
        actionParam.value = 5
        productUid.value = productUidValue
        duetId.value = duetIdValue
        songId.value = songIdValue
        source.value = sourceValue
        playDuration.value = playDurationValue
        durParam.value = durValue
        fromPageParam.value = fromPageValue
        previousPageParam.value = previousPageValue
        notificationParam.value = notificationValue
        report()
    }

    /**
     * Sends action 6. Duet id and source are required, while product, song and duration may be
     * null. reportEvent7 sends the same fields with action 7.
     */
    fun reportEvent6(
        duetIdValue: Long,
        sourceValue: Int,
        productUidValue: Long?,
        songIdValue: Long?,
        playDurationValue: Long?,
    ) {
        actionParam.value = 6
        duetId.value = duetIdValue
        source.value = sourceValue
        productUid.value = productUidValue
        songId.value = songIdValue
        playDuration.value = playDurationValue
        durParam.value = durValue
        fromPageParam.value = fromPageValue
        previousPageParam.value = previousPageValue
        notificationParam.value = notificationValue
        report()
    }

    fun reportEvent7(
        duetIdValue: Long,
        sourceValue: Int,
        productUidValue: Long?,
        songIdValue: Long?,
        playDurationValue: Long?,
    ) {
        actionParam.value = 7
        duetId.value = duetIdValue
        source.value = sourceValue
        productUid.value = productUidValue
        songId.value = songIdValue
        playDuration.value = playDurationValue
        durParam.value = durValue
        fromPageParam.value = fromPageValue
        previousPageParam.value = previousPageValue
        notificationParam.value = notificationValue
        report()
    }

    /**
     * Sends action 8: the reportEvent6 field set plus a required flower failure reason.
     */
    fun reportEvent8(
        flowerFailedReasonValue: Int,
        duetIdValue: Long,
        sourceValue: Int,
        productUidValue: Long?,
        songIdValue: Long?,
        playDurationValue: Long?,
    ) {
        actionParam.value = 8
        duetId.value = duetIdValue
        source.value = sourceValue
        flowerFailedReason.value = flowerFailedReasonValue
        productUid.value = productUidValue
        songId.value = songIdValue
        playDuration.value = playDurationValue
        durParam.value = durValue
        fromPageParam.value = fromPageValue
        previousPageParam.value = previousPageValue
        notificationParam.value = notificationValue
        report()
    }

    /**
     * Sends action 11 with source fixed at 15 regardless of the caller, an Int play duration and a
     * progress percent.
     */
    fun reportEvent11(
        productUidValue: Long?,
        duetIdValue: Long?,
        songIdValue: Long?,
        playDurationValue: Int,
        progressPercentValue: Int,
    ) {
        actionParam.value = 11
        productUid.value = productUidValue
        duetId.value = duetIdValue
        songId.value = songIdValue
        source.value = 15
        playDuration.value = playDurationValue
        progressPercent.value = progressPercentValue
        durParam.value = durValue
        fromPageParam.value = fromPageValue
        previousPageParam.value = previousPageValue
        notificationParam.value = notificationValue
        report()
    }

    /**
     * Returns 16 when the value equals ProfileSource.H5Detail's value. Every other value comes
     * back unchanged.
     */
    fun mapSource(sourceValue: Int): Int {
        return when (sourceValue) {
            ProfileSource.H5Detail.getValue() -> 16
            else -> sourceValue
        }
    }

    /**
     * The action code comes from the caller. followed becomes 1 and not followed 2; personFlag
     * true becomes 1 and false 2. Raw follow status 0, 1, 2 and 3 maps to 1, 2, 4 and 3, and any
     * other value is sent unchanged, so raw 2 goes out as 4 and raw 7 as 7. A non-null
     * fromPageOverride replaces the stored from_page for this report only, without changing the
     * stored value.
     */
    fun reportFollow(
        actionType: Int,
        productUidValue: Long,
        followed: Boolean,
        rawFollowStatus: Int,
        personFlag: Boolean,
        sourceValue: Int,
        duetIdValue: Long? = null,
        songIdValue: Long? = null,
        playDurationValue: Long? = null,
        fromPageOverride: Int? = null,
    ) {
        actionParam.value = actionType
        productUid.value = productUidValue
        followResult.value = if (followed) 1 else 2
        followStatus.value = when (rawFollowStatus) {
            0 -> 1
            1 -> 2
            2 -> 4
            3 -> 3
            else -> rawFollowStatus
        }
        personType.value = if (personFlag) 1 else 2
        source.value = sourceValue
        duetId.value = duetIdValue
        songId.value = songIdValue
        playDuration.value = playDurationValue
        durParam.value = durValue
        fromPageParam.value = fromPageOverride ?: fromPageValue
        previousPageParam.value = previousPageValue
        notificationParam.value = notificationValue
        report()
    }

    /**
     * Play result value used by both shortcut methods.
     */
    private const val PLAY_RESULT_LOADED = 1
}
