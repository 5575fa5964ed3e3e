package sg.bigo.sdk.blivestat.http;

import android.text.TextUtils;
import android.util.Patterns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

import sg.bigo.sdk.blivestat.config.IDnsConfig;
import sg.bigo.sdk.blivestat.config.StatisGlobalConfig;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;

public final class HttpUtils {
    private static IDnsConfig dnsConfig;
    /**
     * Last-resort addresses for FallbackDns, shuffled on each use.
     */
    private static String[] hardcodedIps = {"203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9", "203.0.113.10", "203.0.113.11", "203.0.113.12", "203.0.113.13"};
    /**
     * One client for all uploads. Connections ignore any system proxy, and name lookups go through
     * FallbackDns.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(40000, TimeUnit.MILLISECONDS).readTimeout(60000, TimeUnit.MILLISECONDS).writeTimeout(60000, TimeUnit.MILLISECONDS).retryOnConnectionFailure(false).addInterceptor(new SslNpeFixInterceptor()).addNetworkInterceptor(new ServerIpInterceptor((byte) 0)).dns(new FallbackDns((byte) 0)).proxy(Proxy.NO_PROXY).build();
    private static JSONObject backupHosts;

    static {
        httpClient.connectionPool().evictAll();
        httpClient.dispatcher().setMaxRequestsPerHost(1);
        // While this is null, rewriteToBackupHost returns URLs unchanged.
        backupHosts = null;
    }

    /**
     * Swaps the URL's host for its entry in the backup JSON. The entry must match
     * Patterns.DOMAIN_NAME once any ":port" part is stripped, so "b.test:8080" passes its check as
     * "b.test". A missing or non-matching entry, or a parse error, returns the URL unchanged.
     */
    public static String rewriteToBackupHost(String str) {
        BLiveStatLog.debug("BLiveStatisSDK", "HttpUtils#toBigoUrl: " + str);
        if (backupHosts == null || TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            URI uri = new URI(str);
            String host = uri.getHost();
            String optString = backupHosts.optString(host);
            if (!TextUtils.isEmpty(optString) ? Patterns.DOMAIN_NAME.matcher(optString.indexOf(":") == -1 ? optString : optString.substring(0, optString.indexOf(":"))).matches() : false) {
                // Only the host inside the authority is replaced; the path and query are left as
                // they are.
                int hostStart = str.indexOf("//") + 2 + uri.getRawAuthority().lastIndexOf('@') + 1;
                str = str.substring(0, hostStart) + optString + str.substring(hostStart + host.length());
            }
        } catch (Exception e) {
            BLiveStatLog.warn("HttpUtils,transform report error:", e.toString());
        }
        return str;
    }

    public static int getIdleConnectionCount() {
        return httpClient.connectionPool().idleConnectionCount();
    }

    public static int getTotalConnectionCount() {
        return httpClient.connectionPool().connectionCount();
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Empty input or invalid JSON keeps the previous mapping; this method never clears it.
     */
    public static void setBackupHostJson(String str) {
        BLiveStatLog.debug("BLiveStatisSDK", "backup host=" + str);
        if (!TextUtils.isEmpty(str)) {
            try {
                backupHosts = new JSONObject(str);
            } catch (Exception e) {
                BLiveStatLog.warn("HttpUtils,setBackupHostJson error:", e.toString());
            }
        }
    }

    /**
     * FallbackDns tries this first; while it is null, lookups start at the system resolver.
     */
    public static void setDnsConfig(IDnsConfig iDnsConfig) {
        dnsConfig = iDnsConfig;
    }

    /**
     * Lookup order: external dnsConfig, then the system resolver, then the hardcoded addresses. A
     * step that throws or returns an empty or null result passes on to the next.
     */
    private static final class FallbackDns implements Dns {
        private FallbackDns() {
        }

        FallbackDns(byte b) {
            this();
        }

        @Override
        public final List<InetAddress> lookup(String str) {
            try {
                if (HttpUtils.dnsConfig != null) {
                    List<InetAddress> lookup = HttpUtils.dnsConfig.lookup(str);
                    BLiveStatLog.debug("BLiveStatisSDK", "HttpUtils externDns lookup hostname: " + str + ", result:" + lookup);
                    if (lookup != null && !lookup.isEmpty()) {
                        return lookup;
                    }
                }
            } catch (Exception e) {
                BLiveStatLog.warn("BLiveStatisSDK", "extern lookup : " + str + e);
            }
            ArrayList arrayList = new ArrayList();
            try {
                InetAddress[] allByName = InetAddress.getAllByName(str);
                if (allByName != null) {
                    for (InetAddress inetAddress : allByName) {
                        arrayList.add(inetAddress);
                        if (inetAddress != null) {
                            BLiveStatLog.debug("BLiveStatisSDK", "HttpUtils inetAddress getAllByName, getHostName: " + inetAddress.getHostName() + ", getHostAddress:" + inetAddress.getHostAddress());
                        }
                    }
                }
                if (!arrayList.isEmpty()) {
                    return arrayList;
                }
            } catch (SecurityException | UnknownHostException e2) {
                BLiveStatLog.warn("BLiveStatisSDK", "system lookup : " + str + e2);
            }
            // last resort: fixed server addresses in random order, skipped in debug builds
            List asList = Arrays.asList(HttpUtils.hardcodedIps);
            Collections.shuffle(asList);
            // In debug builds this step adds nothing, so a failed system lookup returns an empty
            // list.
            if (!StatisGlobalConfig.getConfig().getCommonInfoProvider().isDebug()) {
                Iterator it = asList.iterator();
                while (it.hasNext()) {
                    try {
                        // Each entry is a literal address, so getAllByName parses it without a
                        // network lookup. Duplicates are skipped and failures ignored.
                        for (InetAddress inetAddress2 : InetAddress.getAllByName((String) it.next())) {
                            if (!arrayList.contains(inetAddress2)) {
                                arrayList.add(inetAddress2);
                            }
                        }
                    } catch (Exception e3) {
                    }
                }
            }
            BLiveStatLog.debug("BLiveStatisSDK", "HttpUtils use hardcode ip");
            return arrayList;
        }
    }

    /**
     * Logs the server address when the response is null or not 200, or when the call throws. The
     * response or exception is passed on unchanged.
     */
    private static final class ServerIpInterceptor implements Interceptor {
        private ServerIpInterceptor() {
        }

        ServerIpInterceptor(byte b) {
            this();
        }

        @Override
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            String str = null;
            // The connection may be absent; the server is then logged as null.
            if (!(chain.connection() == null || chain.connection().route() == null)) {
                str = chain.connection().route().socketAddress().toString();
            }
            try {
                Response proceed = chain.proceed(chain.request());
                if (proceed != null) {
                    BLiveStatLog.debug("BLiveStatisSDK", "HttpUtils HttpServerIpInterceptor response code：" + proceed.code());
                }
                if (proceed == null || proceed.code() != 200) {
                    BLiveStatLog.warn("BLiveStatisSDK", proceed + ", Server = " + str);
                }
                return proceed;
            } catch (Exception e) {
                BLiveStatLog.warn("BLiveStatisSDK", "HttpUtils HttpServerIpInterceptor exception, Server = ".concat(String.valueOf(str)));
                throw e;
            }
        }
    }

    /**
     * Turns a NullPointerException about ssl_session into an IOException, so OkHttp treats it like
     * other I/O errors. Any other NullPointerException is rethrown as is.
     */
    public static final class SslNpeFixInterceptor implements Interceptor {
        @Override
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            try {
                BLiveStatLog.debug("BLiveStatisSDK", "SSLSessionNPEFixInterceptor intercept");
                return chain.proceed(chain.request());
            } catch (NullPointerException e) {
                BLiveStatLog.debug("BLiveStatisSDK", "SSLSessionNPEFixInterceptor intercept exception:" + e.getLocalizedMessage());
                String message = e.getMessage();
                // matches() needs the whole lowercased message to start with ssl_session and end
                // with null, as in "SSL_SESSION == null". A null or empty message is rethrown
                // unchanged.
                if (TextUtils.isEmpty(message) || !message.toLowerCase().matches("ssl_session.*null")) {
                    throw e;
                }
                throw new IOException(message);
            }
        }
    }
}
