package sg.bigo.web.proxy;

import android.util.Log;
import android.webkit.WebView;

import sg.bigo.web.jsbridge.core.BaseBridgeWebView;

/**
 * Adapts a plain WebView to JsInterceptorHandler. Every call goes straight to the wrapped view.
 */
public final class DefaultWebViewProxy implements JsInterceptorHandler {
    private WebView webView;

    public DefaultWebViewProxy(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void prepare() {
        this.webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public final void addJavascriptInterface(Object object, String name) {
        this.webView.addJavascriptInterface(object, name);
    }

    @Override
    public final String getPageUrl() {
        return this.webView.getUrl();
    }

    @Override
    public final String getReferrerUrl() {
        return this.webView.getOriginalUrl();
    }

    /**
     * A link the page follows: BridgeWebViewClient keeps the WebView from navigating by itself,
     * so it is loaded here, through the view's own loadUrl (URL replacement and page tracking).
     */
    @Override
    public final void handleUrl(String url) {
        this.webView.loadUrl(url);
    }

    /**
     * A BaseBridgeWebView loads through loadUrlDirect, any other WebView through loadUrl.
     * Exceptions are logged and swallowed, so callers get no failure signal.
     */
    @Override
    public final void loadUrl(String url) {
        try {
            if (this.webView instanceof BaseBridgeWebView) {
                ((BaseBridgeWebView) this.webView).loadUrlDirect(url);
            } else {
                this.webView.loadUrl(url);
            }
        } catch (Exception e) {
            Log.e("DefaultWebViewProxy", e.toString());
        }
    }
}
