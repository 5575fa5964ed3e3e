/*
 * Gates the follow guide and schedules a deferred check on a RecyclerView that later picks the
 * item and invokes actionShowGuide. At most one FollowGuidePreDrawTask is kept in preDrawTask,
 * which the task clears after running and a lifecycle observer detaches on destroy. Only lists
 * with a LinearLayoutManager yield a visible range; others never show the guide.
 */
package com.ralsavo.ui.guide

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.component.guide.GuideHelper
import com.ralsavo.util.SLog
import com.ralsavo.util.ext.DebouncedPreDrawListener
import sg.bigo.arch.adapter.MultiTypeListAdapter

/**
 * Shows the follow guide on the first visible item of a given data type once the list has settled.
 */
class FollowGuideHelper(
    lifecycleOwner: LifecycleOwner,
    val isFollowGuideCanShow: () -> Boolean,
    val actionShowGuide: (View, Int) -> Unit
) {


    /**
     * On ON_DESTROY the listener is detached and dropped so no check fires after the owner is
     * gone.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    preDrawTask?.removePreDrawListener()
                    preDrawTask = null
                }
            }
        })
    }
    internal var preDrawTask: DebouncedPreDrawListener? = null

    fun <ITEM : RecyclerView.ViewHolder?, DATA> tryShowFollowGuide(rvList: RecyclerView,
                                                                   adapter: MultiTypeListAdapter<Any>,
                                                                   targetViewHolderClass: Class<ITEM>,
                                                                   targetDataClass: Class<DATA>,
                                                                   contentViewRes: Int,
                                                                   followButtonViewRes: Int) {
        // Returns early if the caller's predicate fails, GuideHelper.shouldShowGuide() is true, or
        // a check is already pending, so repeated calls do not stack listeners.
        if (!isGuideCanShow) {
            SLog.i(TAG, "tryShowFollowGuide. isGuideCanShow = false")
            return
        }
        // A stored task that is no longer pending is reused; otherwise a new one is created and
        // stored, with the list itself as its view.
        val preDrawTask = preDrawTask ?: FollowGuidePreDrawTask(
            this,
            rvList,
            adapter,
            targetDataClass,
            targetViewHolderClass,
            contentViewRes,
            followButtonViewRes,
            rvList
        ).also { preDrawTask = it }
        rvList.viewTreeObserver.addOnPreDrawListener(preDrawTask)
        // The actual check runs later in onDebouncedDraw, not during this call.
        preDrawTask.scheduleCheck()
        SLog.i(TAG, "tryShowFollowGuide")
    }


    internal val isGuideCanShow: Boolean
        get() {
            return isFollowGuideCanShow()
                    && !GuideHelper.shouldShowGuide()
                    && preDrawTask?.isPending() != true
        }

    companion object {

        private const val TAG = "FollowGuideHelper"

        /**
         * Returns first and last visible positions; with no items these are
         * RecyclerView.NO_POSITION (-1), which the task's bounds check rejects, and null is
         * returned for a null list or another layout manager.
         */
        internal fun getVisibleItemRange(recyclerView: RecyclerView?): Pair<Int, Int>? {
            if (recyclerView != null) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager != null && layoutManager is LinearLayoutManager) {
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    return Pair(
                        firstVisibleItemPosition,
                        lastVisibleItemPosition
                    )
                }
            }
            return null
        }
    }

}
