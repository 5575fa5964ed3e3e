/*
 * Returns the AudioManager from a nullable context, giving null when there is no context.
 */
package com.ralsavo.produce.publish

import android.content.Context
import android.media.AudioManager

private class VolumeContentObserverAudioManager(private val context: Context?) : () -> AudioManager? {
    override fun invoke(): AudioManager? {
        return context?.getSystemService("audio") as AudioManager?
    }
}
