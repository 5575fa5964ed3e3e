/*
 * Handles one message from JavaScript on the main thread. It parses the message, checks the page
 * and referrer urls against the manager's white and black lists, then either subscribes to or
 * unsubscribes from an observable, or invokes a method. Each rejection sends a JsBridgeResponse
 * error through the same JsResponder. Rejections for parse failures, list checks and unknown
 * method or subscribe names are also passed to WebKitReport.reportJsError with codes 101, 103 and
 * 102.
 */
package sg.bigo.web.jsbridge.core;

import android.text.TextUtils;

import sg.bigo.common.ThreadUtils;
import sg.bigo.web.digest.Logger;
import sg.bigo.web.jsbridge.JsBridgeManager;
import sg.bigo.web.report.WebKitReport;

final class PostMessageTask implements Runnable {
    final JsBridge bridge;
    final String message;

    PostMessageTask(JsBridge jsBridge, String message) {
        this.bridge = jsBridge;
        this.message = message;
    }

    @Override
    public final void run() {
        JsRequest request = JsRequest.parse(this.message);
        JsBridge.JsResponder jsResponder = new JsBridge.JsResponder(request, this.bridge.webView);
        // When the callback id is empty, the onError below sends nothing, because JsResponder.send
        // drops replies that have no id. Only the log line and the 101 report remain.
        if (TextUtils.isEmpty(request.method) || TextUtils.isEmpty(request.callbackId)) {
            Logger.INSTANCE.logError("DDAI_JSBridge", "parse invokeMethod failed: ".concat(String.valueOf(this.message)));
            jsResponder.onError(new JsBridgeResponse());
            WebKitReport.reportJsError(101, this.bridge.webView.getPageUrl(), "", this.message);
            return;
        }
        Logger.INSTANCE.logError("DDAI_JSBridge", "handleJSMessage, method: " + request.method + ",type: " + request.type + ",callbackId: " + request.callbackId);
        String pageUrl = this.bridge.webView.getPageUrl();
        String referrerUrl = this.bridge.webView.getReferrerUrl();
        // The timer's first recorded page key is also checked against the black list. A session
        // that started on a black-listed url stays blocked even after it navigates to a
        // white-listed page.
        String firstKey = this.bridge.timer.getFirstKey();
        // a call is allowed only from a white-listed url when none of the urls is black-listed
        if (!((JsBridgeManager.getInstance().isWhiteListed(pageUrl) || JsBridgeManager.getInstance().isWhiteListed(referrerUrl)) && !JsBridgeManager.getInstance().isBlackListed(pageUrl) && !JsBridgeManager.getInstance().isBlackListed(referrerUrl)) || JsBridgeManager.getInstance().isBlackListed(firstKey)) {
            Logger.INSTANCE.logError("DDAI_JSBridge", "url not in white list or in black list: ".concat(String.valueOf(pageUrl)));
            jsResponder.onError(new JsBridgeResponse(103, "url not in white list: ".concat(String.valueOf(pageUrl))));
            JsBridgeManager.getInstance().dispatch(pageUrl, request.method);
            WebKitReport.reportJsError(103, pageUrl, request.method, request.toJsonString());
            return;
        }
        // Uses the type from JsRequest: 2 looks up observables to subscribe, 3 looks up
        // observables to unsubscribe, and any other value looks up methods.
        switch (request.type) {
            case 2:
                BridgeObservable observable = this.bridge.observables.get(request.method);
                if (observable == null) {
                    Logger.INSTANCE.logWarn("DDAI_JSBridge", "observable not register: " + request.method);
                    jsResponder.onError(new JsBridgeResponse(102, "no event listener: " + request.method));
                    WebKitReport.reportJsError(102, this.bridge.webView.getPageUrl(), request.method, request.toJsonString());
                    return;
                }
                // Subscribing is posted again to the main thread, so it runs after this task
                // returns, not inside it.
                ThreadUtils.runOnMainThread(new RegisterTask(observable, request.params, jsResponder, request.callbackId));
                return;
            case 3:
                BridgeObservable observableToRemove = this.bridge.observables.get(request.method);
                if (observableToRemove == null) {
                    jsResponder.onError(new JsBridgeResponse(102, "no event listener: " + request.method));
                    Logger.INSTANCE.logWarn("DDAI_JSBridge", "observable not register: " + request.method);
                    return;
                }
                ThreadUtils.runOnMainThread(new RemoveTask(observableToRemove, request.callbackId));
                return;
            default:
                JsMethod jsMethod = this.bridge.methods.get(request.method);
                if (jsMethod == null) {
                    Logger.INSTANCE.logError("DDAI_JSBridge", "method not register: " + request.method);
                    jsResponder.onError(new JsBridgeResponse(102, "no method: " + request.method));
                    WebKitReport.reportJsError(102, this.bridge.webView.getPageUrl(), request.method, request.toJsonString());
                    return;
                }
                // Runs right away on the main thread. The method decides whether and when to call
                // the responder.
                jsMethod.invoke(request.params, jsResponder);
                return;
        }
    }
}
