package com.ralsavo.produce.common

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat

/** The produce screens' colors and drawables, taken from the view's own theme. */
object ViewColors {
    private var resumed: Activity? = null

    /** The produce screen in front, whose theme the colors come from. */
    fun onActivityResume(activity: Activity) {
        resumed = activity
    }

    fun onActivityPause(activity: Activity) {
        if (resumed === activity) resumed = null
    }

    fun getColor(view: View, res: Int): Int = ContextCompat.getColor(view.context, res)

    fun resolveColor(view: View, res: Int): Int = getColor(view, res)

    fun getDrawable(view: View, res: Int): Drawable? = ContextCompat.getDrawable(view.context, res)
}
