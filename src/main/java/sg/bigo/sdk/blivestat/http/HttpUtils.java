/*
 * Holds one shared OkHttp client for the SDK's HTTP traffic, along with the pieces it uses. These
 * are a host-rewrite step driven by a JSON map of backup hosts, a DNS resolver with three fallback
 * stages, and a network interceptor that logs the server address of failing calls. An application
 * interceptor turns one kind of NullPointerException into an IOException. State is static:
 * setBackupHostJson and setDnsConfig fill backupHosts and dnsConfig later, and rewriteToBackupHost
 * and the resolver read them on each call.
 */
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
    /**
     * Optional resolver consulted first by FallbackDns; null until setDnsConfig is called.
     */
    private static IDnsConfig dnsConfig;
    /**
     * Last-resort addresses for FallbackDns; each such lookup shuffles this array in place, since
     * Arrays.asList is backed by it.
     */
    private static String[] hardcodedIps = {"203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9", "203.0.113.10", "203.0.113.11", "203.0.113.12", "203.0.113.13"};
    /**
     * Automatic retry on connection failure is off, leaving retries to RetryCallback; timeouts are
     * 40 s to connect and 60 s to read or write.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(40000, TimeUnit.MILLISECONDS).readTimeout(60000, TimeUnit.MILLISECONDS).writeTimeout(60000, TimeUnit.MILLISECONDS).retryOnConnectionFailure(false).addInterceptor(new SslNpeFixInterceptor()).addNetworkInterceptor(new ServerIpInterceptor((byte) 0)).dns(new FallbackDns((byte) 0)).proxy(Proxy.NO_PROXY).build();
    private static JSONObject backupHosts;

    static {
        httpClient.connectionPool().evictAll();
        // The dispatcher runs at most one asynchronous call per host at a time; further enqueued
        // calls to that host wait their turn.
        httpClient.dispatcher().setMaxRequestsPerHost(1);
        // No host rewriting happens until setBackupHostJson installs a map.
        backupHosts = null;
    }

    public static String rewriteToBackupHost(String url) {
        BLiveStatLog.debug("BLiveStatisSDK", "HttpUtils#toBigoUrl: " + url);
        if (backupHosts == null || TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            // optString gives an empty string for a host with no entry, which fails the check
            // below and leaves url unchanged.
            String backupHost = backupHosts.optString(host);
            // A port suffix after the first ':' is cut off before the DOMAIN_NAME check, so a
            // value like host:port passes and is then inserted whole.
            if (!TextUtils.isEmpty(backupHost) ? Patterns.DOMAIN_NAME.matcher(backupHost.indexOf(":") == -1 ? backupHost : backupHost.substring(0, backupHost.indexOf(":"))).matches() : false) {
                // Only the host inside the authority is replaced; the path and query are left as
                // they are.
                int hostStart = url.indexOf("//") + 2 + uri.getRawAuthority().lastIndexOf('@') + 1;
                url = url.substring(0, hostStart) + backupHost + url.substring(hostStart + host.length());
            }
        } catch (Exception e) {
            BLiveStatLog.warn("HttpUtils,transform report error:", e.toString());
        }
        return url;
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
     * A null, empty or unparsable string keeps the previous map, so this method cannot clear it.
     */
    public static void setBackupHostJson(String json) {
        BLiveStatLog.debug("BLiveStatisSDK", "backup host=" + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                backupHosts = new JSONObject(json);
            } catch (Exception e) {
                BLiveStatLog.warn("HttpUtils,setBackupHostJson error:", e.toString());
            }
        }
    }

    public static void setDnsConfig(IDnsConfig config) {
        dnsConfig = config;
    }

    private static final class FallbackDns implements Dns {
        private FallbackDns() {
        }

        FallbackDns(byte b) {
            this();
        }

        /**
         * Tries dnsConfig, then the system resolver, then the fixed list; each stage runs only if
         * every stage before it gave no addresses.
         */
        @Override
        public final List<InetAddress> lookup(String hostname) {
            try {
                if (HttpUtils.dnsConfig != null) {
                    List<InetAddress> resolved = HttpUtils.dnsConfig.lookup(hostname);
                    BLiveStatLog.debug("BLiveStatisSDK", "HttpUtils externDns lookup hostname: " + hostname + ", result:" + resolved);
                    if (resolved != null && !resolved.isEmpty()) {
                        return resolved;
                    }
                }
            } catch (Exception e) {
                // Exceptions from the external resolver fall through to the system lookup.
                BLiveStatLog.warn("BLiveStatisSDK", "extern lookup : " + hostname + e);
            }
            ArrayList result = new ArrayList();
            try {
                InetAddress[] addresses = InetAddress.getAllByName(hostname);
                if (addresses != null) {
                    for (InetAddress inetAddress : addresses) {
                        result.add(inetAddress);
                        if (inetAddress != null) {
                            BLiveStatLog.debug("BLiveStatisSDK", "HttpUtils inetAddress getAllByName, getHostName: " + inetAddress.getHostName() + ", getHostAddress:" + inetAddress.getHostAddress());
                        }
                    }
                }
                if (!result.isEmpty()) {
                    return result;
                }
            } catch (SecurityException | UnknownHostException e) {
                BLiveStatLog.warn("BLiveStatisSDK", "system lookup : " + hostname + e);
            }
            // last resort: fixed server addresses in random order, skipped in debug builds
            List ips = Arrays.asList(HttpUtils.hardcodedIps);
            Collections.shuffle(ips);
            // In debug builds the fixed list is skipped, so an empty result is returned.
            if (!StatisGlobalConfig.getConfig().getCommonInfoProvider().isDebug()) {
                Iterator it = ips.iterator();
                while (it.hasNext()) {
                    try {
                        // Each entry is an IP literal, which getAllByName parses without a DNS
                        // query.
                        for (InetAddress address : InetAddress.getAllByName((String) it.next())) {
                            if (!result.contains(address)) {
                                result.add(address);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            BLiveStatLog.debug("BLiveStatisSDK", "HttpUtils use hardcode ip");
            return result;
        }
    }

    private static final class ServerIpInterceptor implements Interceptor {
        private ServerIpInterceptor() {
        }

        ServerIpInterceptor(byte b) {
            this();
        }

        /**
         * Logs the socket address of the route used when a response is not 200 or the call throws;
         * the exception is rethrown unchanged.
         */
        @Override
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            String server = null;
            if (!(chain.connection() == null || chain.connection().route() == null)) {
                server = chain.connection().route().socketAddress().toString();
            }
            try {
                Response response = chain.proceed(chain.request());
                if (response != null) {
                    BLiveStatLog.debug("BLiveStatisSDK", "HttpUtils HttpServerIpInterceptor response code：" + response.code());
                }
                if (response == null || response.code() != 200) {
                    BLiveStatLog.warn("BLiveStatisSDK", response + ", Server = " + server);
                }
                return response;
            } catch (Exception e) {
                // String.valueOf prints "null" when no connection was available.
                BLiveStatLog.warn("BLiveStatisSDK", "HttpUtils HttpServerIpInterceptor exception, Server = ".concat(String.valueOf(server)));
                throw e;
            }
        }
    }

    public static final class SslNpeFixInterceptor implements Interceptor {
        /**
         * A NullPointerException whose lowercased message fully matches ssl_session.*null, e.g.
         * "ssl_session == null", becomes an IOException, which OkHttp reports through
         * Callback.onFailure; other NullPointerExceptions are rethrown.
         */
        @Override
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            try {
                BLiveStatLog.debug("BLiveStatisSDK", "SSLSessionNPEFixInterceptor intercept");
                return chain.proceed(chain.request());
            } catch (NullPointerException e) {
                BLiveStatLog.debug("BLiveStatisSDK", "SSLSessionNPEFixInterceptor intercept exception:" + e.getLocalizedMessage());
                String message = e.getMessage();
                if (TextUtils.isEmpty(message) || !message.toLowerCase().matches("ssl_session.*null")) {
                    throw e;
                }
                throw new IOException(message);
            }
        }
    }
}
