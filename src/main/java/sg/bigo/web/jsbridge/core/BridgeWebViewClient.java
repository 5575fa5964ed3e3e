/*
 * WebViewClient that forwards page events to the view's WebViewTracker and to WebViewReporter, and
 * hands resource requests to ResourceInterceptor. The tracker arrives through setBridge, which
 * BaseBridgeWebView calls when this client is installed on it. Until then bridge and jsInterceptor
 * stay null, and only the reporter and logging run. onPageStarted stores the current page URL,
 * which later resource interceptions pass along as their page.
 */
package sg.bigo.web.jsbridge.core;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sg.bigo.web.WebViewSDK;
import sg.bigo.web.WebViewReporter;
import sg.bigo.web.digest.Logger;
import sg.bigo.web.digest.WebUtils;
import sg.bigo.web.model.ResourceInterceptor;
import sg.bigo.web.proxy.JsInterceptorHandler;

public class BridgeWebViewClient extends WebViewClient {

    private WebViewTracker bridge;
    private JsInterceptorHandler jsInterceptor;
    private ResourceInterceptor resourceInterceptor;
    /**
     * Null until the first onPageStarted; until then interception uses the request URL itself as
     * the page URL.
     */
    private String currentUrl = null;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.logDebug("DDAI_WebViewClient", "onPageStarted: " + url);
        currentUrl = url;
        if (bridge != null) {
            bridge.onPageStarted(url);
        }
        WebViewReporter.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.logDebug("DDAI_WebViewClient", "onPageFinished: " + url);
        super.onPageFinished(view, url);
        if (bridge != null) {
            bridge.onPageFinished(url);
        }
        WebViewReporter.onPageFinished(view, url);
    }

    /**
     * Newer-API error callback: it only logs, on API 21 and above, before deferring to the base
     * class. The tracker and reporter are notified only from the legacy callback below.
     */
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                                WebResourceError webResourceError) {

        if (Build.VERSION.SDK_INT >= 21) {
            Logger.logDebug("DDAI_WebViewClient", "onReceivedError2: " + webView.getUrl() + " ;" + webResourceRequest.getUrl().toString());
        }
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.logDebug("DDAI_WebViewClient", "onReceivedError: " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (bridge != null) {
            bridge.onReceivedError(view.getUrl(), errorCode, description, failingUrl);
        }
        WebViewReporter.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Always returns true, so the WebView itself never navigates to these URLs. The URL is only
     * passed to the tracker, the JS interceptor and the reporter.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.logDebug("DDAI_WebViewClient", "shouldOverrideUrlLoading: " + url);
        if (bridge != null) {
            bridge.onShouldOverrideUrlLoading(url);
        }
        if (jsInterceptor != null) {
            jsInterceptor.handleUrl(url);
        }
        WebViewReporter.shouldOverrideUrlLoading(view, url);
        return true;
    }

    /**
     * Takes the interceptor from the tracker as well; bridge must be non-null because getWebView
     * is called on it directly.
     */
    public final void setBridge(WebViewTracker bridge) {
        this.bridge = bridge;
        this.jsInterceptor = bridge.getWebView();
    }

    /**
     * With allSwitch off, returning null lets the WebView load the resource normally. The
     * query-stripped URL is used only for logging and as the fallback page URL, and the full
     * request goes to ResourceInterceptor.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (!WebViewSDK.allSwitch) {
            return null;
        }
        WebUtils.HttpHelper companion = WebUtils.HttpHelper;
        String requestUrl = companion.stripQuery(request.getUrl().toString());
        Logger.logError("DDAI_WebViewClient",
                "shouldInterceptRequest2: " + requestUrl + "  ==" + request.getMethod());
        if (resourceInterceptor == null) {
            resourceInterceptor = new ResourceInterceptor();
        }
        String pageUrl = currentUrl;
        if (pageUrl == null) {
            pageUrl = requestUrl;
        }
        return ResourceInterceptor.intercept(request, pageUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!WebViewSDK.allSwitch) {
            return null;
        }
        Logger.logDebug("DDAI_WebViewClient", "shouldInterceptRequest: " + url);
        if (resourceInterceptor == null) {
            resourceInterceptor = new ResourceInterceptor();
        }
        String pageUrl = currentUrl;
        if (pageUrl == null) {
            pageUrl = url;
        }
        return ResourceInterceptor.intercept(url, pageUrl);
    }
}
