/*
 * Keeps a LiveData of whether any headset, wired or Bluetooth, is connected. The first value comes
 * from a direct query of the audio devices when the object is first used. After that, the receiver
 * that init registers posts updates on wired plug and Bluetooth headset connection changes. A
 * connect event sets true at once. A disconnect re-queries the other kind of headset, so
 * unplugging a wired set while Bluetooth is connected still reports true. Each init call registers
 * one more receiver.
 */
package com.ralsavo.util.headset

import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import sg.bigo.arch.mvvm.asLiveData
import sg.bigo.common.AppContext

object HeadSetObserver {
    private val mutableState = MutableLiveData(HeadSetUtil.isHeadsetConnected(AppContext.getContext()))
    val headsetState: LiveData<Boolean> = mutableState.asLiveData()

    fun init(ctx: Context) {
        ctx.registerReceiver(object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (context == null || intent == null || intent.action == null) {
                    return
                }
                if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED == intent.action) {
                    // Other states, such as connecting or disconnecting, leave the value
                    // unchanged.
                    when (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)) {
                        BluetoothProfile.STATE_CONNECTED -> {
                            mutableState.postValue(true)
                        }
                        BluetoothProfile.STATE_DISCONNECTED -> {
                            mutableState.postValue(HeadSetUtil.isWiredHeadsetConnected(context))
                        }
                    }
                } else if (Intent.ACTION_HEADSET_PLUG == intent.action) {
                    // The "state" extra is 0 when unplugged and 1 when plugged; other values are
                    // ignored.
                    when (intent.getIntExtra("state", 0)) {
                        0 -> {
                            mutableState.postValue(HeadSetUtil.isBluetoothHeadsetConnected(context))
                        }
                        1 -> {
                            mutableState.postValue(true)
                        }
                    }
                }
            }
        }, IntentFilter(Intent.ACTION_HEADSET_PLUG).apply {
            addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        })
    }
}
