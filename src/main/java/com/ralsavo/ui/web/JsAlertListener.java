/*
 * Handles the click on a JavaScript alert dialog. The dialog is always dismissed, but the page's
 * JsResult is confirmed only when the web view has jsDialogEnabled set.
 */
package com.ralsavo.ui.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertListener implements DialogInterface.OnClickListener {
    final BridgeWebView$3 owner;

    final JsResult result;

    JsAlertListener(BridgeWebView$3 chromeClient, JsResult jsResult) {
        owner = chromeClient;
        result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        if (owner.bridgeWebView.jsDialogEnabled) {
            result.confirm();
        }
    }
}
