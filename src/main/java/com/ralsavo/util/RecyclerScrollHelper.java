package com.ralsavo.util;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Handles LinearLayoutManager (GridLayoutManager included) and StaggeredGridLayoutManager. Any
 * other layout manager is ignored or reports -1.
 */
public final class RecyclerScrollHelper {
    // Both snap preferences are -1, so the target item ends up at the start.
    private static final class PositionSmoothScroller extends LinearSmoothScroller {
        @Override
        protected final int getHorizontalSnapPreference() {
            return -1;
        }

        @Override
        protected final int getVerticalSnapPreference() {
            return -1;
        }

        PositionSmoothScroller(Context context) {
            super(context);
        }
    }

    // Far from the top, jump to position 2 first and smooth scroll from there.
    public static void scrollToTop(RecyclerView recyclerView) {
        // A result of -1 (no position, or an unhandled layout) also takes this direct
        // smooth-scroll path.
        if (findFirstVisiblePosition(recyclerView) < 2) {
            scrollToPosition(recyclerView, 0, true);
            return;
        }
        scrollToPosition(recyclerView, 2, false);
        // Posted so the jump to position 2 is applied before the smooth scroll to 0 starts.
        recyclerView.post(new ScrollToTopTask(recyclerView));
    }

    /**
     * Does nothing unless i is at least 0 and below layoutManager.getItemCount(). When z is true it smooth
     * scrolls with start snapping; otherwise it jumps.
     */
    public static void scrollToPosition(RecyclerView recyclerView, int i, boolean z) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (i >= 0 && i < layoutManager.getItemCount()) {
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (z) {
                    PositionSmoothScroller positionSmoothScroller = new PositionSmoothScroller(recyclerView.getContext());
                    positionSmoothScroller.setTargetPosition(i);
                    linearLayoutManager.startSmoothScroll(positionSmoothScroller);
                    return;
                }
                linearLayoutManager.scrollToPosition(i);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (z) {
                    PositionSmoothScroller positionSmoothScroller2 = new PositionSmoothScroller(recyclerView.getContext());
                    positionSmoothScroller2.setTargetPosition(i);
                    staggeredGridLayoutManager.startSmoothScroll(positionSmoothScroller2);
                    return;
                }
                staggeredGridLayoutManager.scrollToPosition(i);
            }
        }
    }

    /**
     * For staggered grids, takes the smallest per-span value. Returns -1 when there are no spans
     * or the layout type is not handled.
     */
    private static int findFirstVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] firstPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            if (firstPositions.length <= 0) {
                return -1;
            }
            return IntArrays.min(firstPositions);
        }
        return -1;
    }

    /**
     * True when the position from h() equals the expected first index. When that position is -1,
     * it falls back to checking that the first view's top is exactly 0.
     */
    public static boolean isAtTop(RecyclerView recyclerView) {
        int max;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] completePositions = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
            if (completePositions.length <= 0) {
                max = -1;
            } else {
                max = IntArrays.min(completePositions);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            max = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else {
            max = -1;
        }
        int findFirstVisiblePosition = findFirstVisiblePosition(recyclerView);
        RecyclerView.LayoutManager layoutManager2 = recyclerView.getLayoutManager();
        // Plain linear layouts count as one span.
        int spanCount = layoutManager2 instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager2).getSpanCount() : layoutManager2 instanceof StaggeredGridLayoutManager ? ((StaggeredGridLayoutManager) layoutManager2).getSpanCount() : 1;
        int i = 0;
        // Under RTL the expected index becomes spanCount - 1, so 3 spans give 2.
        if (RtlUtils.isRtl()) {
            i = spanCount - 1;
        }
        if (max == i) {
            return true;
        }
        // No position from h() plus a first position beyond the expected index means the list is
        // scrolled away.
        if (max == -1 && findFirstVisiblePosition > i) {
            return false;
        }
        if (max == -1 && findFirstVisiblePosition == i) {
            View firstView = recyclerView.getLayoutManager().findViewByPosition(findFirstVisiblePosition(recyclerView));
            if (firstView != null && firstView.getTop() == 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNearEnd(RecyclerView recyclerView) {
        int i;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView.LayoutManager layoutManager2 = recyclerView.getLayoutManager();
        if (layoutManager2 instanceof LinearLayoutManager) {
            i = ((LinearLayoutManager) layoutManager2).findLastVisibleItemPosition();
        } else if (layoutManager2 instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager2).findLastVisibleItemPositions(null);
            if (lastPositions.length <= 0) {
                i = -1;
            } else {
                i = IntArrays.max(lastPositions);
            }
        } else {
            i = -1;
        }
        // Requires children and fewer than 10 between the item count and the largest last position. For
        // example, 50 - 41 = 9 counts as near the end, and -1 adds one to the item count.
        return layoutManager.getChildCount() > 0 && layoutManager.getItemCount() - i < 10;
    }
}
