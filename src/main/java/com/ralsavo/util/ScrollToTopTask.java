/*
 * Runnable that RecyclerScrollHelper.scrollToTop posts after jumping to position 2; when it runs,
 * it smooth scrolls the held RecyclerView to position 0.
 */
package com.ralsavo.util;

import androidx.recyclerview.widget.RecyclerView;

final class ScrollToTopTask implements Runnable {
    final RecyclerView recyclerView;

    ScrollToTopTask(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RecyclerScrollHelper.scrollToPosition(this.recyclerView, 0, true);
    }
}
