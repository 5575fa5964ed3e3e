/*
 * WebView subclass that routes every URL load through the host-replacement check, records pages
 * and timing on a per-view WebViewTracker, and stops loading once detached from its window. Every
 * constructor creates the tracker's proxy and stamps an init time. The tracker is handed to a
 * BridgeWebViewClient when one is installed, flushed on attach and reported on detach.
 */
package sg.bigo.web.jsbridge.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import sg.bigo.web.WebViewSDK;
import sg.bigo.web.WebViewReporter;
import sg.bigo.web.cache.DCache;
import sg.bigo.web.proxy.DefaultWebViewProxy;
import sg.bigo.web.report.WebKitReport;

public class BaseBridgeWebView extends WebView {

    private WebViewTracker tracker = new WebViewTracker();
    private boolean firstLoad = true;
    private boolean detached = false;

    public BaseBridgeWebView(Context context) {
        super(context);
        init();
    }

    public BaseBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the field initialiser, so tracker already exists; the init time set here is the
     * baseline for the first-load duration.
     */
    private void init() {
        tracker.init(new DefaultWebViewProxy(this));
        tracker.recordInitTime(System.currentTimeMillis());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        tracker.flushCachedEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        tracker.reportAndFlush();
        WebViewReporter.onDetachedFromWindow(this);
    }

    /**
     * Only a BridgeWebViewClient is wired to the tracker; other clients are installed without page
     * events reaching it.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        if (client instanceof BridgeWebViewClient) {
            ((BridgeWebViewClient) client).setBridge(tracker);
        }
        super.setWebViewClient(client);
    }

    @Override
    public void loadUrl(String url) {
        if (detached) {
            Log.i("DDAI_BaseBridgeWebView", "WebView detached from window, return");
            return;
        }
        // Replacement runs only when the global allSwitch is on. A non-empty result is also
        // registered with DCache as a mapping from the original URL to the replaced one.
        String replacedUrl = null;
        if (WebViewSDK.allSwitch) {
            replacedUrl = WebViewSDK.INSTANC.checkReplace(url);
        }
        if (!TextUtils.isEmpty(replacedUrl)) {
            DCache.INSTANCE.addUrlMapping(url, replacedUrl);
        }
        String finalUrl = replacedUrl != null ? replacedUrl : url;
        // The tracker records the URL as requested, not the replaced one that is actually loaded.
        tracker.recordPage(url);
        if (firstLoad) {
            reportLoad(finalUrl);
        }
        // The detached flag is checked again after tracking and reporting, right before the real
        // WebView load.
        if (detached) {
            Log.i("DDAI_BaseBridgeWebView", "WebView detached from window, return");
            return;
        }
        super.loadUrl(finalUrl);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (detached) {
            Log.i("DDAI_BaseBridgeWebView", "WebView detached from window, return");
            return;
        }
        String replacedUrl = null;
        if (WebViewSDK.allSwitch) {
            replacedUrl = WebViewSDK.INSTANC.checkReplace(url);
        }
        if (!TextUtils.isEmpty(replacedUrl)) {
            DCache.INSTANCE.addUrlMapping(url, replacedUrl);
        }
        String finalUrl = replacedUrl != null ? replacedUrl : url;
        tracker.recordPage(url);
        if (firstLoad) {
            reportLoad(finalUrl);
        }
        if (detached) {
            Log.i("DDAI_BaseBridgeWebView", "WebView detached from window, return");
            return;
        }
        super.loadUrl(finalUrl, additionalHttpHeaders);
    }

    /**
     * Reports the time elapsed since init to WebKitReport. Example: init at 1000 ms and first load
     * at 1250 ms reports a duration of 250 and moves the init time to 1250. firstLoad is cleared
     * only if reporting does not throw, so a failed report is retried on the next load.
     */
    private void reportLoad(String url) {
        try {
            long now = System.currentTimeMillis();
            long initTime = tracker.getInitTime();
            tracker.setInitTime(now);
            WebKitReport.reportFirstLoad(url, now, now - initTime);
            firstLoad = false;
        } catch (Exception ignored) {
        }
    }

    // Loads the URL without replacement, tracking or reporting.
    public final void loadUrlDirect(String url) {
        super.loadUrl(url);
    }
}
