/*
 * Builds a fresh AudioFocusHelper on each call, whose callback pauses the activity's current
 * recording through recordContext.pauseRecord(2).
 */
package com.ralsavo.produce.record

import com.ralsavo.util.AudioFocusHelper
import kotlin.jvm.internal.Lambda

internal class AudioFocusHelperProvider(
    private val activity: AudioRecordActivity,
) : Lambda<AudioFocusHelper>(0), () -> AudioFocusHelper {

    override fun invoke(): AudioFocusHelper {
        // Losing audio focus pauses the take.
        return AudioFocusHelper { activity.recordContext.pauseRecord(2) }
    }
}
