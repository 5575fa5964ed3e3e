/*
 * Runs a deferred back press for the web view's host. It calls the Activity's onBackPressed unless
 * a registered backPressHandler returns false from allowBackPress.
 */
package com.ralsavo.ui.web;

import android.app.Activity;
import android.content.Context;

final class BackPressTask implements Runnable {
    final BridgeWebView$1 owner;

    BackPressTask(BridgeWebView$1 client) {
        owner = client;
    }

    @Override
    public final void run() {
        if (owner.bridgeWebView.backPressHandler == null || owner.bridgeWebView.backPressHandler.allowBackPress()) {
            Context context = owner.bridgeWebView.getContext();
            // Nothing happens when the view's context is not an Activity.
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        }
    }
}
