/*
 * Looks up the MomentTabViewModel in AppServices.componentHolder on every call and caches nothing
 * here.
 */
package com.ralsavo.home.moment.viewholder

import com.ralsavo.home.AppServices
import com.ralsavo.home.moment.viewmodel.MomentTabViewModel

internal object TabViewModelProvider : Function0<MomentTabViewModel> {

    override fun invoke(): MomentTabViewModel {
        return AppServices.componentHolder.get(MomentTabViewModel::class.java)
    }
}
