/*
 * Main-thread step of the hide timer, starting SendFlowerView's exit animation.
 */
package com.ralsavo.ui.widget.flower

/**
 * 1秒后运行，隐藏花瓣
 */
internal class HideTimerRunnable(private val timerTask: HideTimerTask) : Runnable {

    override fun run() {
        timerTask.view.animateVisibility(false)
    }
}
