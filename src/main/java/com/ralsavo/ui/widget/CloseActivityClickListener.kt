/*
 * Singleton click listener that finishes the Activity owning the clicked view, unwrapping at most
 * one ContextWrapper layer to find it.
 */
package com.ralsavo.ui.widget

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

internal object CloseActivityClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        var context: Any = v.context
        if (context !is Activity && context is ContextWrapper) context = context.baseContext
        if (context is Activity) context.finish()
    }
}
