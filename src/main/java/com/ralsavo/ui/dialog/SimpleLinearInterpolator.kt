/*
 * Identity time interpolator: each input fraction is returned unchanged.
 */
package com.ralsavo.ui.dialog

import android.animation.TimeInterpolator

/*
 * 实现简单动画效果.
 */
internal object SimpleLinearInterpolator : TimeInterpolator {
    override fun getInterpolation(t: Float): Float {
        return t
    }
}
