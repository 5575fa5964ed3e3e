/*
 * Implements press-back-twice-to-exit. A press at least 2000 ms after the last recorded one stores
 * its time, posts ExitHintRunnable after 300 ms and returns false. A quicker second press moves
 * the task to the background, or finishes the activity if that throws, and returns true.
 */
package com.ralsavo.home.componnent

import androidx.lifecycle.LifecycleOwner
import sg.bigo.arch.mvvm.ViewComponent
import sg.bigo.common.ThreadUtils

class HandleBackComponent(lifecycleOwner: LifecycleOwner) :
    ViewComponent(lifecycleOwner) {

    companion object

    private var lastBackPressTime: Long = 0
    private val exitHintRunnable: Runnable = ExitHintRunnable

    fun handleBack(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Example: presses at 10000 and 11500 ms differ by 1500, so the second press exits. A
        // press at 12100 would instead restart the window.
        if (currentTime - lastBackPressTime >= 2000) {
            // 记录本次按下时间，延迟执行提示
            lastBackPressTime = currentTime
            ThreadUtils.postDelayed(exitHintRunnable, 300L)
            return false
        } else {
            try {
                getActivity()?.moveTaskToBack(true)
            } catch (e: Exception) {
                (getActivity())?.finish()
            }
        }
        return true
    }
}
