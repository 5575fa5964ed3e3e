/*
 * Runs a callback once a view has gone DEBOUNCE_DURATION_MS without a pre-draw pass, then detaches
 * the listener. Each onPreDraw stamps lastDrawTime and asks the nested task to post itself on the
 * view after the interval. The task's flag skips a new post while one is pending. When the task
 * runs, it reposts if the last draw is newer than the interval; otherwise it calls onDebouncedDraw
 * and removes the listener. A subclass must be added to the view's tree observer before any of
 * this starts.
 */
package com.ralsavo.util.ext

import android.view.View
import android.view.ViewTreeObserver

import java.lang.ref.WeakReference

private const val DEBOUNCE_DURATION_MS = 70L

abstract class DebouncedPreDrawListener(preDrawView: View) : ViewTreeObserver.OnPreDrawListener {

    private val drawView = preDrawView
    /**
     * If either reference has been cleared, schedule posts nothing and run does nothing.
     */
    private val debounceTask = DebounceTask(WeakReference(drawView), WeakReference(this))

    var lastDrawTime = 0L
        private set

    override fun onPreDraw(): Boolean {
        lastDrawTime = System.currentTimeMillis()
        debounceTask.schedule()
        // Returning true lets every frame draw, since this listener only watches the timing.
        return true
    }

    abstract fun onDebouncedDraw()

    fun scheduleCheck() {
        debounceTask.schedule()
    }

    fun removePreDrawListener() {
        drawView.viewTreeObserver.removeOnPreDrawListener(this)
    }

    fun isPending(): Boolean {
        return debounceTask.isScheduled()
    }

    /**
     * Determines whether the view has stopped drawing by checking that no draw happened during the debounce interval.
     */
    class DebounceTask(
        private val viewRef: WeakReference<View>,
        private val listenerRef: WeakReference<DebouncedPreDrawListener>
    ) : Runnable {

        private var isScheduled = false

        fun isScheduled(): Boolean {
            return isScheduled
        }

        override fun run() {
            isScheduled = false
            listenerRef.get()?.let { listener ->
                val elapsedTimeSinceLastDraw = System.currentTimeMillis() - listener.lastDrawTime
                // Example: a draw at t=1000 checked at t=1050 gives 50 < 70, so the task reposts
                // and checks again near t=1120.
                if (elapsedTimeSinceLastDraw < DEBOUNCE_DURATION_MS) {
                    // The view is still drawing, so we need to keep checking.
                    listener.scheduleCheck()
                } else {
                    // Time has elapsed, so we can call the debounced draw.
                    listener.onDebouncedDraw()
                    listener.removePreDrawListener()
                }
            }
        }

        fun schedule() {
            if (!isScheduled) {
                isScheduled = true
                viewRef.get()?.postDelayed(this, DEBOUNCE_DURATION_MS)
            }
        }

    }
}
