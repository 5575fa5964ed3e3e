/*
 * Creates a new PublishPhoneStateListener bound to the activity on each call.
 */
package com.ralsavo.produce.publish

internal class PhoneStateListenerProvider(private val activity: AudioPublishActivity) :
  () -> PublishPhoneStateListener {
  override fun invoke(): PublishPhoneStateListener {
    return PublishPhoneStateListener(activity)
  }
}
