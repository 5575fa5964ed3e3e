/*
 * Sends one finished JSON-RPC response to the page by loading a javascript: url that calls
 * window.postMessageByNative with the response text.
 */
package sg.bigo.web.jsbridge.core;

final class JsCallbackTask implements Runnable {
    final JsBridge.JsResponder responder;
    final String script;

    JsCallbackTask(JsBridge.JsResponder jsResponder, String script) {
        this.responder = jsResponder;
        this.script = script;
    }

    /**
     * Backslashes are doubled before quotes are escaped. If the order were reversed, the backslash
     * added before each quote would be doubled too; with this order a'b becomes a\'b.
     */
    @Override
    public final void run() {
        // the response is embedded in a single-quoted js string literal
        String escaped = this.script.replace("\\", "\\\\").replace("'", "\\'");
        this.responder.webView.loadUrl("javascript:window.postMessageByNative('" + escaped + "')");
    }
}
