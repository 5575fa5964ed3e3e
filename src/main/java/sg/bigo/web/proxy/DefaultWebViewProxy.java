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
    public final void enableJavaScript() {
        this.webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public final void addJsInterface(Object object, String name) {
        this.webView.addJavascriptInterface(object, name);
    }

    @Override
    public final String getCurrentUrl() {
        return this.webView.getUrl();
    }

    @Override
    public final String getOriginalUrl() {
        return this.webView.getOriginalUrl();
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
