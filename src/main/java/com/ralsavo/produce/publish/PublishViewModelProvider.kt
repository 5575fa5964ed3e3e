/*
 * Returns the activity-scoped PublishViewModel, so repeated calls during one activity lifetime
 * share one instance.
 */
package com.ralsavo.produce.publish

import androidx.lifecycle.ViewModelProvider

internal class PublishViewModelProvider(private val activity: AudioPublishActivity) :
  () -> PublishViewModel {
  override fun invoke(): PublishViewModel {
    return ViewModelProvider(activity).get(PublishViewModel::class.java)
  }
}
