/*
 * Process-wide configuration point for the web layer, exposed as the single enum constant INSTANC.
 * Most configuration calls forward elsewhere: cache setup and preloading go to DCache, allow and
 * deny host lists and debug mode go to JsBridgeManager, and reporting hooks go to WebKitReport and
 * WebLoadReporter. It keeps its own state for host replacement, the download filter and tunnel,
 * and the cache flags, all exposed through getters. setReplaceMap fills the mapping, and
 * checkReplace applies it only after setEnableReplace(true).
 */
package sg.bigo.web;

import android.net.Uri;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.common.AppContext;
import sg.bigo.web.cache.DCache;
import sg.bigo.web.jsbridge.JsBridgeManager;
import sg.bigo.web.model.Response;
import sg.bigo.web.report.ReportCallback;
import sg.bigo.web.report.WebKitReport;
import sg.bigo.web.report.WebLoadReporter;

public enum WebViewSDK {
    INSTANC;

    public static int TUNNEL_NERV = 1;
    public static int TUNNEL_LINKD = 2;
    public static int TUNNEL_HTTP = 10;
    public static boolean allSwitch = true;
    public static boolean DEBUG = false;
    private DownloadTunnel downloadTunnel;
    /**
     * Concurrent map, so checkReplace may iterate it while setReplaceMap clears and refills it
     * without a ConcurrentModificationException.
     */
    private Map<String, String> replaceMapping = new ConcurrentHashMap<>();
    private DownloadFilter downloadFilter = new DefaultDownloadFilter();
    private boolean enableCache = false;
    private boolean enableReplace = false;
    private boolean enableCacheHtml = true;

    private String TAG = "DDAI_WebViewSDK";

    public final void setCache(String baseDir, File cacheDir, Long maxSize) {
        DCache.INSTANCE.init(AppContext.getContext(), baseDir, cacheDir, maxSize);
    }

    /**
     * Replaces the whole mapping and puts both the source and target host of every entry on the
     * bridge allow list. DCache is asked to refresh its configuration only after the new mapping
     * is in place.
     */
    public final void setReplaceMap(Map<String, String> map) {
        replaceMapping.clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            replaceMapping.put(entry.getKey(), entry.getValue());
            JsBridgeManager.getInstance().addWhiteList(entry.getKey());
            JsBridgeManager.getInstance().addWhiteList(entry.getValue());
        }
        DCache.INSTANCE.updateConfig();
    }

    public final String checkReplace(String url) {
        if (!enableReplace) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host == null) {
                return null;
            }
            for (Map.Entry<String, String> entry : replaceMapping.entrySet()) {
                if (host.contains(entry.getKey())) {
                    int start = url.indexOf(host, url.indexOf("//"));
                    if (start < 0) {
                        return null;
                    }
                    return url.substring(0, start) + host.replace(entry.getKey(), entry.getValue())
                            + url.substring(start + host.length());
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public final boolean isEnableCacheHtml() {
        return enableCacheHtml;
    }

    public final void setEnableCacheHtml(boolean enableCacheHtml) {
        this.enableCacheHtml = enableCacheHtml;
    }

    public final boolean isEnableCache() {
        return enableCache;
    }

    public final void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public final boolean isEnableReplace() {
        return this.enableReplace;
    }

    public final void setEnableReplace(boolean enableReplace) {
        this.enableReplace = enableReplace;
    }

    public final DownloadFilter getDownloadFilter() {
        return this.downloadFilter;
    }

    public final void setDownloadFilter(DownloadFilter downloadFilter) {
        this.downloadFilter = downloadFilter;
    }

    public final DownloadTunnel getDownloadTunnel() {
        return downloadTunnel;
    }

    public final void setDownloadTunnel(DownloadTunnel transport) {
        downloadTunnel = transport;
    }

    public final void setReporter(ReportCallback reporter) {
        WebKitReport.setListener(reporter);
    }


    public final void setDebug(boolean debug) {
        DEBUG = debug;
        JsBridgeManager.setDebug(debug);
    }

    public interface DownloadFilter {
        int getTunnelType();
    }

    public interface DownloadTunnel {
        Response getTunnel();
    }

    /**
     * Default filter, which picks the HTTP tunnel for every download.
     */
    private final class DefaultDownloadFilter implements DownloadFilter {
        @Override
        public final int getTunnelType() {
            return TUNNEL_HTTP;
        }
    }


    public final void setPreloadHtml(List<String> urls) {
        DCache.INSTANCE.preloadResources(urls);
    }

    public final void addWhiteList(List<String> domains) {
        JsBridgeManager.getInstance().addWhiteList(domains);
    }

    public final void addWhiteList(String... domains) {
        JsBridgeManager.getInstance().addWhiteList(domains);
    }

    public final void addBlackList(List<String> domains) {
        JsBridgeManager.getInstance().addBlackList(domains);
    }

    public final void setReportConfig(ReportConfig reportConfig) {
        WebLoadReporter.setCommonParams(reportConfig);
    }
}
