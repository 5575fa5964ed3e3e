/*
 * Scroll helpers for RecyclerView that handle LinearLayoutManager, including its subclass
 * GridLayoutManager, and StaggeredGridLayoutManager; other layout managers report -1 positions and
 * are not scrolled. scrollToTop combines an instant jump with a smooth scroll posted through
 * ScrollToTopTask. isAtTop and isNearEnd read visible positions, taking the minimum or maximum
 * across staggered spans with IntArrays.
 */
package com.ralsavo.util;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
        // A first visible position below 2, including -1 for an empty or unsupported list, smooth
        // scrolls straight to 0. Otherwise the jump to 2 leaves only two items to animate, and
        // posting defers the smooth scroll to a later message on the view's thread, after the
        // jump.
        if (findFirstVisiblePosition(recyclerView) < 2) {
            scrollToPosition(recyclerView, 0, true);
            return;
        }
        scrollToPosition(recyclerView, 2, false);
        recyclerView.post(new ScrollToTopTask(recyclerView));
    }

    /**
     * Does nothing unless position is at least 0 and below layoutManager.getItemCount(). When smooth is true it smooth
     * scrolls with start snapping; otherwise it jumps.
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position, boolean smooth) {
        // A null layout manager throws NullPointerException at getItemCount. Managers other than
        // the two handled types are ignored.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Out-of-range positions, including 0 on an empty list, are skipped, so the scroller is
        // never given a missing item.
        if (position >= 0 && position < layoutManager.getItemCount()) {
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (smooth) {
                    PositionSmoothScroller scroller = new PositionSmoothScroller(recyclerView.getContext());
                    scroller.setTargetPosition(position);
                    linearLayoutManager.startSmoothScroll(scroller);
                    return;
                }
                linearLayoutManager.scrollToPosition(position);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (smooth) {
                    PositionSmoothScroller scroller = new PositionSmoothScroller(recyclerView.getContext());
                    scroller.setTargetPosition(position);
                    staggeredGridLayoutManager.startSmoothScroll(scroller);
                    return;
                }
                staggeredGridLayoutManager.scrollToPosition(position);
            }
        }
    }

    /**
     * Staggered grids report one position per span, and the smallest is taken, so spans at 7 and 5
     * give 5. An empty array or an unknown manager gives -1.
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
     * The expected index is 0, or the last span in right-to-left layouts, so two spans give 1. If
     * no item is fully visible, a first visible item past that index gives false. If the first
     * visible item is that index, the result is true only when its view's top is exactly 0.
     */
    public static boolean isAtTop(RecyclerView recyclerView) {
        int firstComplete;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] completePositions = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
            if (completePositions.length <= 0) {
                firstComplete = -1;
            } else {
                firstComplete = IntArrays.min(completePositions);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstComplete = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else {
            firstComplete = -1;
        }
        int firstVisible = findFirstVisiblePosition(recyclerView);
        RecyclerView.LayoutManager layoutManager2 = recyclerView.getLayoutManager();
        int spanCount = layoutManager2 instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager2).getSpanCount() : layoutManager2 instanceof StaggeredGridLayoutManager ? ((StaggeredGridLayoutManager) layoutManager2).getSpanCount() : 1;
        int expectedIndex = 0;
        if (RtlUtils.isRtl()) {
            expectedIndex = spanCount - 1;
        }
        if (firstComplete == expectedIndex) {
            return true;
        }
        if (firstComplete == -1 && firstVisible > expectedIndex) {
            return false;
        }
        if (firstComplete == -1 && firstVisible == expectedIndex) {
            // findViewByPosition can return null, which leads to false.
            View firstView = recyclerView.getLayoutManager().findViewByPosition(findFirstVisiblePosition(recyclerView));
            if (firstView != null && firstView.getTop() == 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNearEnd(RecyclerView recyclerView) {
        int lastPosition;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView.LayoutManager layoutManager2 = recyclerView.getLayoutManager();
        // For staggered grids the largest last visible position across spans is used; unknown
        // managers give -1.
        if (layoutManager2 instanceof LinearLayoutManager) {
            lastPosition = ((LinearLayoutManager) layoutManager2).findLastVisibleItemPosition();
        } else if (layoutManager2 instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager2).findLastVisibleItemPositions(null);
            if (lastPositions.length <= 0) {
                lastPosition = -1;
            } else {
                lastPosition = IntArrays.max(lastPositions);
            }
        } else {
            lastPosition = -1;
        }
        // Requires children and fewer than 10 between the item count and the largest last position. For
        // example, 50 - 41 = 9 counts as near the end, and -1 adds one to the item count.
        return layoutManager.getChildCount() > 0 && layoutManager.getItemCount() - lastPosition < 10;
    }
}
