package sg.bigo.web.proxy;

/**
 * The view the JS bridge works on: it readies the page for the bridge, exposes the bridge object,
 * names the page and its referrer for the white list, and loads urls and replies.
 */
public interface JsInterceptorHandler {
    void prepare();

    void addJavascriptInterface(Object object, String name);

    String getPageUrl();

    String getReferrerUrl();

    void handleUrl(String url);

    void loadUrl(String url);
}
