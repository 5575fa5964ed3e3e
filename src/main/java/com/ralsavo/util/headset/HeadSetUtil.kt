/*
 * Reports whether a wired or Bluetooth headset is an audio output right now. From API 23 each
 * check scans the output device list for matching device types. Older releases fall back to the
 * audio manager's wired-headset and Bluetooth A2DP flags. isHeadsetConnected is true if either
 * kind is found, and it checks wired first.
 */
package com.ralsavo.util.headset

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build

object HeadSetUtil {

    @JvmStatic
    fun isHeadsetConnected(ctx: Context): Boolean =
        HeadSetUtil.isWiredHeadsetConnected(ctx) || HeadSetUtil.isBluetoothHeadsetConnected(ctx)

    @JvmStatic
    fun isWiredHeadsetConnected(ctx: Context): Boolean {
        val audioManager = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (info in audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                // USB headsets count as wired here.
                if (info.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || info.type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || info.type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    return true
                }
            }
            return false
        }
        // Before API 23, this flag is the only source used.
        return audioManager.isWiredHeadsetOn
    }

    @JvmStatic
    fun isBluetoothHeadsetConnected(ctx: Context): Boolean {
        val audioManager = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (info in audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                // SCO covers call-audio headsets and A2DP covers media playback, so either one
                // counts.
                if (info.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                        || info.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return true
                }
            }
            return false
        }
        return audioManager.isBluetoothA2dpOn
    }
}
