/*
 * Carries toast text, duration and gravity to ToastUtils.showToastWithGravity when run, so a
 * caller can post it to the main thread.
 */
package com.ralsavo.util

internal class ToastTask(
    val content: CharSequence,
    val duration: Int,
    val gravity: Int
) : Runnable {
    override fun run() {
        ToastUtils.showToastWithGravity(content, duration, gravity)
    }
}
