/*
 * Answers a JavaScript confirm dialog from the clicked button, but only when jsDialogEnabled is
 * set.
 */
package com.ralsavo.ui.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmListener implements DialogInterface.OnClickListener {
    final BridgeWebView$3 owner;
    final JsResult result;

    JsConfirmListener(BridgeWebView$3 chromeClient, JsResult jsResult) {
        owner = chromeClient;
        result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (owner.bridgeWebView.jsDialogEnabled) {
            // -1 is the positive button
            if (i == -1) {
                result.confirm();
            } else {
                result.cancel();
            }
        }
    }
}
