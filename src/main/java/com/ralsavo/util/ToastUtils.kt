/*
 * Shows toasts built from a custom layout. showToast and its callers log the text and post a
 * ToastTask to the main thread, which calls showToastWithGravity. That method picks a path by
 * ToastCompat.canShowSystemToast and the API level, and each path builds its toast through
 * createToast and createToastView with the application context. showToastInDialog skips the
 * main-thread post and the ToastCompat check and shows the toast directly on the calling thread.
 */
package com.ralsavo.util

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.ralsavo.R
import sg.bigo.common.AppContext
import sg.bigo.common.ThreadUtils
import sg.bigo.common.toast.ToastCompat
import sg.bigo.common.toast.ToastFixer
import sg.bigo.mobile.android.aab.res.ResourceUtils

object ToastUtils {
    /**
     * Shared toast, used only for system toasts below API 27; when reached through showToast it is
     * touched only on the main thread.
     */
    private var toast: Toast? = null

    /**
     * 分享失败提示
     */
    @JvmStatic
    fun showShareFailedToast() {
        showStringToast(R.string.share_failed)
    }

    fun showStringToast(res: Int) {
        // 0 is Toast.LENGTH_SHORT.
        showToast(ResourceUtils.getString(res), 0)
    }

    fun showToast(content: CharSequence, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL) {
        showToastAsync(content, duration, gravity)
    }

    private fun showToastAsync(content: CharSequence, duration: Int, gravity: Int) {
        SLog.logDebug("toast", "content$content")
        ThreadUtils.runOnMainThread(ToastTask(content, duration, gravity))
    }

    fun showToastWithGravity(content: CharSequence, duration: Int, gravity: Int): Toast? {
        if (ToastCompat.canShowSystemToast()) {
            // Below API 27 one Toast is kept and its view and duration are replaced, so a new
            // message reuses the same toast instead of creating a second one.
            if (Build.VERSION.SDK_INT < 27) {
                if (toast == null) {
                    toast = createToast(content, duration, true)
                } else {
                    val c = AppContext.getContext()
                    val toastView = createToastView(c, content)
                    toast!!.setView(toastView)
                    toast!!.duration = duration
                }
                val t = toast
                if (t != null) {
                    // Gravity is reapplied only when it changed, keeping the toast's current
                    // offsets.
                    if (t.gravity != gravity) {
                        t.setGravity(gravity, t.xOffset, t.yOffset)
                    }
                    t.show()
                }
                return t
            } else {
                val t = createToast(content, duration, true)
                t.setGravity(gravity, t.xOffset, t.yOffset)
                t.show()
                return t
            }
        }
        // When system toasts are not allowed, a toast built without the leak fix is shown through
        // ToastCompat instead of Toast.show.
        val t = createToast(content, duration, false)
        t.setGravity(gravity, t.xOffset, t.yOffset)
        ToastCompat.show(t)
        return t
    }

    private fun createToast(content: CharSequence, duration: Int, fixLeakMemory: Boolean): Toast {
        val appContext = AppContext.getContext()

        return Toast(appContext).apply {
            setView(createToastView(appContext, content))
            this.duration = duration
            // ToastFixer is applied only to system-shown toasts on API 25 or 19.
            if (fixLeakMemory && (Build.VERSION.SDK_INT == 25 || Build.VERSION.SDK_INT == 19)) {
                ToastFixer.fix(this)
            }
        }
    }

    private fun createToastView(appContext: Context, content: CharSequence): View {
        val inflater = appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout must contain a TextView with id android.R.id.message, or findViewById returns
        // null and setting the text fails.
        val toastView = inflater.inflate(R.layout.sing_layout_toast, null)
        val textView = toastView.findViewById<TextView>(android.R.id.message)
        textView.text = content
        return toastView
    }

    fun showToastInDialog(content: CharSequence) {
        SLog.logDebug("toastInDialog", "content$content")
        // Runs on the caller's thread, which therefore needs a Looper, normally the main thread.
        val toast = createToast(content, Toast.LENGTH_SHORT, false)
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, toast.xOffset, toast.yOffset)
        toast.show()
    }
}
