package com.ralsavo.produce.record

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

/** A phone call (ringing or talking) pauses the take of the provider's screen. */
internal class PhoneStateCallback(private val provider: PhoneStateListenerProvider) : PhoneStateListener() {
    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        // 来电时暂停录制
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            provider.activity.recordContext.onHostPause()
        }
    }
}
