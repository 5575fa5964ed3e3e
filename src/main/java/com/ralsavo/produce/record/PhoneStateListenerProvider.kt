/*
 * Creates a new PhoneStateCallback per call, passing this provider, which holds the activity.
 */
package com.ralsavo.produce.record

internal class PhoneStateListenerProvider(
    val activity: AudioRecordActivity
) : () -> PhoneStateCallback {
    override fun invoke(): PhoneStateCallback {
        return PhoneStateCallback(this)
    }
}
