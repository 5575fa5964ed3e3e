/*
 * Converts dp to whole pixels using the screen density and drops the fraction. For example, 10.3
 * dp at density 2.0 gives 20.6, which becomes 20.
 */
package com.ralsavo.home.flutterpages.friendstab

import sg.bigo.common.AppContext

/**
 * 将dp转换为px
 */
internal object FollowGuidePxConverter : (Double) -> Int {
    override fun invoke(dp: Double): Int {
        val density = AppContext.getContext().resources.displayMetrics.density.toDouble()
        return (dp * density).toInt()
    }
}
