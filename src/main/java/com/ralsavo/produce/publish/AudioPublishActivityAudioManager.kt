/*
 * Looks up the activity's AudioManager by the "audio" system service name each time it is invoked.
 */
package com.ralsavo.produce.publish

import android.media.AudioManager

private class AudioPublishActivityAudioManager(private val activity: AudioPublishActivity) : () -> AudioManager {
    override fun invoke(): AudioManager {
        return activity.getSystemService("audio") as AudioManager
    }
}
