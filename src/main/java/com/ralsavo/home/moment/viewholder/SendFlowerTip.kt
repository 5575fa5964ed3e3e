/*
 * When invoked, shows a HomeWidgetHelper prompt tied to the holder's lifecycle owner.
 */
package com.ralsavo.home.moment.viewholder

import com.ralsavo.home.widget.HomeWidgetHelper

/**
 * 送花提示
 */
internal class SendFlowerTip(private val coroutine: SendFlowerCoroutine) : Function0<Unit> {
    override fun invoke() {
        HomeWidgetHelper.show(
            coroutine.holder.lifecycleOwner(),
            null,
            3,
            4,
        )
    }
}
