/*
 * When invoked, returns the PublishViewModel held in the owner's ViewModelStore, which
 * ViewModelProvider reuses across calls and creates only on first use.
 */
package com.ralsavo.produce.publish.fsm

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.ralsavo.produce.publish.PublishViewModel
import kotlin.jvm.internal.Lambda

internal class PublishViewModelInitializer(internal val owner: ViewModelStoreOwner) : Lambda<PublishViewModel>(0), () -> PublishViewModel {

    override fun invoke(): PublishViewModel = ViewModelProvider(owner).get(PublishViewModel::class.java)
}
