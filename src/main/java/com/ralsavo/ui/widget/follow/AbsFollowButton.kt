/*
 * Abstract frame-layout base that keeps an integer follow status and passes every change to
 * onStatusChanged, which subclasses implement. Setting status stores the new value first and then
 * calls the hook with the old and new values. relation converts to and from status through
 * CodeMapper. suspendWithSavedStatus records the current status and then switches to status 5.
 */
package com.ralsavo.ui.widget.follow

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ralsavo.R
import com.ralsavo.util.CodeMapper
import sg.bigo.common.ThreadUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils

abstract class AbsFollowButton : FrameLayout {
    private var previousStatus: Int = 0
    private var pendingRunnable: Runnable? = null
    protected var mProgressBarColor: Int = 0
    protected var mTextColor: Int = 0
    /**
     * The status setter writes this before calling onStatusChanged, so the hook can read the new
     * value from either place.
     */
    protected var mStatus: Int = 0

    constructor(context: Context) : super(context) {
        initColors()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initColors()
    }

    constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(context, attributeSet, i) {
        initColors()
    }

    /**
     * Runs from every constructor, before any subclass setup, so a subclass can overwrite these
     * defaults in its own initialisation.
     */
    private fun initColors() {
        mTextColor = ResourceUtils.getColor(R.color.white)
        mProgressBarColor = ResourceUtils.getColor(R.color.color_bbbbbb)
    }

    fun suspendWithSavedStatus() {
        previousStatus = mStatus
        // Goes through the setter rather than mStatus, so onStatusChanged runs for the switch to
        // 5.
        status = 5
    }

    var status: Int
        get() = mStatus
        set(value) {
            val runnable = pendingRunnable
            if (runnable != null) {
                ThreadUtils.removeCallbacks(runnable)
            }
            val oldStatus = mStatus
            mStatus = value
            onStatusChanged(oldStatus, value)
        }

    fun isIdle(): Boolean {
        // Only statuses 0, 3 and 4 count as idle; e.g. 1, 2 or 5 return false.
        for (value in intArrayOf(0, 3, 4)) {
            if (mStatus == value) {
                return true
            }
        }
        return false
    }

    var relation: Int
        get() = CodeMapper.mapCodeDefault0(mStatus)
        set(value) {
            // Assigning relation goes through the status setter, so it also triggers
            // onStatusChanged.
            status = CodeMapper.mapCodeDefault4(value)
        }

    abstract fun onStatusChanged(oldStatus: Int, newStatus: Int)

    companion object
}
