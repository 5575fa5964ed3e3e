/*
 * Time interpolator that stays at 0 for the first fifth of the time, then overshoots 1 and settles
 * back to 1.
 */
package com.ralsavo.ui.dialog

import android.animation.TimeInterpolator

/*
 * 实现高级弹性动画效果.
 */
internal object ElasticInterpolator : TimeInterpolator {
    override fun getInterpolation(t: Float): Float {
        return if (t < 0.2f) {
            0f
        } else {
            // Remaps t from 0.2..1 onto 0..1; for example, t=0.6 gives progress 0.5.
            val progress = (t - 0.2f) / 0.8f
            (Math.pow(2.0, (-10f * progress).toDouble()).toFloat()
                    .toDouble() * Math.sin((progress - 0.1) * (Math.PI * 2.0) / 0.4) + 1.0).toFloat()
        }
    }
}
