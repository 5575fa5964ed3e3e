/*
 * Runnable that ends request-layout interception on a RecyclerView, but only when the view's tag
 * is the string "InterceptRequestLayout". Untagged views are left alone, and any failure to find
 * or call the method is swallowed.
 */
package com.donkingliang.consecutivescroller;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;

final class InterceptRequestLayoutTask implements Runnable {
  final ConsecutiveScrollerLayout layout;

  final RecyclerView recyclerView;

  InterceptRequestLayoutTask(ConsecutiveScrollerLayout scrollerLayout,
      RecyclerView recyclerView) {
    layout = scrollerLayout;
    this.recyclerView = recyclerView;
  }

  public final void run() {
    RecyclerView recyclerView = this.recyclerView;
    // equals is called on the literal, so a null tag simply means no action.
    boolean tag = "InterceptRequestLayout".equals(recyclerView.getTag());
    if (tag) {
      // Invokes RecyclerView's stopInterceptRequestLayout(false) by reflection.
      try {
        Method m = RecyclerView.class.getDeclaredMethod("stopInterceptRequestLayout", boolean.class);
        // getDeclaredMethod can return non-public methods, and setAccessible lets invoke pass Java
        // access checks.
        m.setAccessible(true);
        m.invoke(recyclerView, false);
      } catch (Exception ok) {
      }
    }
  }
}
