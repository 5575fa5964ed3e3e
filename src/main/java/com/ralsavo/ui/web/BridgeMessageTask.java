package com.ralsavo.ui.web;

/**
 * Holds the script until run, then passes it to the owning view.
 */
final class BridgeMessageTask implements Runnable {
    final BridgeWebView webView;

    final String script;

    BridgeMessageTask(BridgeWebView bridgeWebView, String str) {
        webView = bridgeWebView;
        script = str;
    }

    @Override
    public final void run() {
        webView.evaluateScript(script);
    }
}
