/*
 * Builds an AudioFocusHelper whose callback tells the activity's publish context that audio focus
 * was lost.
 */
package com.ralsavo.produce.publish

import com.ralsavo.util.AudioFocusHelper

internal class AudioFocusHelperProvider(private val activity: AudioPublishActivity) : () -> AudioFocusHelper {
    override fun invoke(): AudioFocusHelper {
        return AudioFocusHelper { activity.getPublishContext().onAudioFocusLost() }
    }
}
