/*
 * When the debounced pre-draw callback fires, finds the first visible adapter item of the target
 * data class, resolves its bound view holder and invokes the helper's show action only if the
 * follow button and content are visible enough. It shares preDrawTask with FollowGuideHelper and
 * resets it at the end of a run so the helper can schedule again.
 */
package com.ralsavo.ui.guide

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.ui.widget.follow.AbsFollowButton
import com.ralsavo.util.CodeMapper
import com.ralsavo.util.SLog
import com.ralsavo.util.ViewVisibility
import com.ralsavo.util.ext.DebouncedPreDrawListener
import sg.bigo.arch.adapter.MultiTypeListAdapter

internal class FollowGuidePreDrawTask(
    private val helper: FollowGuideHelper,
    private val recyclerView: RecyclerView,
    private val adapter: MultiTypeListAdapter<Any>,
    private val dataClass: Class<*>,
    private val itemViewTypeClass: Class<*>,
    @IdRes private val contentViewRes: Int,
    @IdRes private val followButtonViewRes: Int,
    view: View,
) : DebouncedPreDrawListener(view) {

    override fun onDebouncedDraw() {
        SLog.i(TAG, "onPreDrawIdle.")
        // Re-checked at fire time because the caller's predicate or GuideHelper state may have
        // changed since scheduling.
        if (!helper.isGuideCanShow) {
            SLog.i(TAG, "onPreDrawIdle. isGuideCanShow = false")
            return
        }
        val visibleItemRange = FollowGuideHelper.getVisibleItemRange(recyclerView)
        if (visibleItemRange != null) {
            val findFirstMomentData = findFirstMomentData(adapter, dataClass, visibleItemRange)
            if (findFirstMomentData != null) {
                SLog.i(TAG, "findFirstMomentData. $findFirstMomentData")
                // Null when the item's holder is not currently bound or is not of
                // itemViewTypeClass, and then nothing is shown.
                val followViewHolder =
                    findFollowViewHolder(findFirstMomentData, recyclerView, adapter, itemViewTypeClass)
                val contentItemView = followViewHolder?.itemView?.findViewById<View>(contentViewRes)
                val followButton =
                    followViewHolder?.itemView?.findViewById<AbsFollowButton>(
                        followButtonViewRes
                    )
                if (contentItemView != null && followButton != null) {
                    // All must hold: button visible, CodeMapper.isOddMode false for its relation,
                    // content at least 80 percent and button 100 percent visible per
                    // ViewVisibility.
                    if (followButton.visibility == View.VISIBLE && !CodeMapper.isOddMode(followButton.relation) && ViewVisibility.isVisiblePercent(
                            contentItemView,
                            80,
                            3
                        ) && ViewVisibility.isVisiblePercent(followButton, 100, 3)
                    ) {
                        helper.actionShowGuide.invoke(
                            contentItemView,
                            if (followButton.relation == 2) 32 else 0
                        )
                    } else {
                        SLog.i(TAG, "tryShowFollowGuide fail. item invalid")
                    }
                }
            }
        }
        // Reached whether or not a guide was shown, including when no item or holder was found.
        helper.preDrawTask = null
    }



    companion object {
        private const val TAG = "FollowGuideHelper"

        private fun findFirstMomentData(
            adapter: MultiTypeListAdapter<Any>,
            dataClass: Class<*>,
            range: Pair<Int, Int>
        ): Any? {
            // Both ends must be valid indices, so a (-1, -1) range from an empty list or a stale
            // range past the list's end returns null.
            if (adapter.currentList.indices
                    .contains(range.first) &&
                adapter.currentList.indices
                    .contains(range.second)
            ) {
                // Inclusive scan: for range (2, 5) positions 2 to 5 are tested and the lowest
                // match wins.
                for (pos in range.first..range.second) {
                    val dataItem = adapter.currentList[pos]
                    if (dataClass.isInstance(dataItem)) {
                        return dataItem
                    }
                }
                SLog.i(
                    TAG,
                    "findFirstMomentData invalid. not found"
                )
            } else {
                SLog.i(
                    TAG,
                    "findFirstMomentData pos invalid. posRange:$range adapter.getCurrentList().indices:${adapter.currentList.indices}"
                )
            }
            return null
        }

        private fun findFollowViewHolder(
            data: Any,
            recyclerView: RecyclerView,
            adapter: MultiTypeListAdapter<Any>,
            viewHolderClass: Class<*>
        ): RecyclerView.ViewHolder? {
            // indexOf compares with equals, so the first equal item's position is used; -1 skips
            // the lookup.
            val indexOfFindFirstMomentData = adapter.currentList.indexOf(data)
            val vh =
                if (indexOfFindFirstMomentData >= 0) recyclerView.findViewHolderForAdapterPosition(
                    indexOfFindFirstMomentData
                ) else null
            // isInstance is false for null, so a missing holder and a wrong type both yield null.
            if (viewHolderClass.isInstance(vh)) {
                return vh
            }
            return null
        }
    }
}
