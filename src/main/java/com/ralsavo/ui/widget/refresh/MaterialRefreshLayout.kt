package com.ralsavo.ui.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Pull-to-refresh container: a drag down while its content is at the top starts a refresh, a drag up
 * while the content is at its end loads more (when [setLoadMore] is on). The listener is told once per
 * gesture; [finishRefresh] and [finishLoadMore] end the states.
 */
class MaterialRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var listener: MaterialRefreshListener? = null
    private var refreshEnable = true
    private var loadMore = false
    private var loadMoreRepeat = false
    private var refreshing = false
    private var loadingMore = false
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun setMaterialRefreshListener(listener: MaterialRefreshListener?) {
        this.listener = listener
    }

    fun setRefreshEnable(enable: Boolean) {
        refreshEnable = enable
    }

    fun setLoadMore(enable: Boolean) {
        loadMore = enable
    }

    /** Off: after one load more, the next needs a new gesture even if the content did not grow. */
    fun setLoadMoreRepeatMode(repeat: Boolean) {
        loadMoreRepeat = repeat
    }

    fun isRefreshing(): Boolean = refreshing

    /** Shows (or hides) the refreshing state without telling the listener. */
    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
    }

    /** Starts a refresh as if the user had pulled. */
    fun autoRefresh() {
        if (refreshing || !refreshEnable) return
        refreshing = true
        listener?.onRefresh(this)
    }

    fun autoLoadMore() {
        if (!loadMore || loadingMore || refreshing) return
        loadingMore = true
        listener?.onRefreshLoadMore(this)
    }

    @JvmOverloads
    fun finishRefresh(success: Boolean = true) {
        refreshing = false
        listener?.onFinish()
    }

    fun finishLoadMore() {
        loadingMore = false
        listener?.onFinish()
    }

    private fun content() = if (childCount > 0) getChildAt(0) else null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                val child = content() ?: return false
                if (dy > touchSlop && refreshEnable && !child.canScrollVertically(-1)) return true
                if (dy < -touchSlop && loadMore && !child.canScrollVertically(1)) return true
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val dy = event.y - downY
            if (dy > touchSlop) autoRefresh() else if (dy < -touchSlop) {
                if (loadMoreRepeat) loadingMore = false
                autoLoadMore()
            }
        }
        return true
    }
}
