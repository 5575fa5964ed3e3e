/*
 * Holds one script string and, when run, hands it to the web view's evaluateScript.
 */
package com.ralsavo.ui.web;

final class BridgeMessageTask implements Runnable {
    final BridgeWebView webView;

    final String script;

    BridgeMessageTask(BridgeWebView bridgeWebView, String js) {
        webView = bridgeWebView;
        script = js;
    }

    @Override
    public final void run() {
        webView.evaluateScript(script);
    }
}
