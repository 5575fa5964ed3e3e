/*
 * Rewrites hosts through a static host-to-host table that setHostMap installs. rewriteHost swaps
 * the host inside a full URL string, and lookupHost maps a bare host. Both rewrite only when the
 * mapped value passes isValidHost. On a missing table, a missing key, an invalid value or an
 * exception, both return their input unchanged.
 */
package sg.bigo.bigohttp.hosts;

import android.text.TextUtils;
import android.util.Patterns;

import java.net.URI;
import java.util.HashMap;

public final class DnsHostRewriter {
    private static HashMap<String, String> hostMap;

    /**
     * Accepts a non-empty host whose text before the first colon (the host without any port)
     * matches Android's domain-name pattern. A null or empty host gives false.
     */
    private static boolean isValidHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            int index = host.indexOf(":");
            if (index == -1) {
                index = host.length();
            }
            String domain = host.substring(0, index);
            if (Patterns.DOMAIN_NAME.matcher(domain).matches()) {
                return true;
            }
        }
        return false;
    }

    public static String rewriteHost(String originUrl) {
        try {
            HashMap<String, String> map = hostMap;
            if (map != null) {
                if (!TextUtils.isEmpty(originUrl)) {
                    URI uri = new URI(originUrl);
                    String host = uri.getHost();
                    String newHost = hostMap.get(host);
                    if (isValidHost(newHost)) {
                        // Only the host inside the authority is replaced; the path and query are
                        // left as they are.
                        int hostStart = originUrl.indexOf("//") + 2
                                + uri.getRawAuthority().lastIndexOf('@') + 1;
                        return originUrl.substring(0, hostStart) + newHost
                                + originUrl.substring(hostStart + host.length());
                    }
                    return originUrl;
                }
                return originUrl;
            }
            return originUrl;
        } catch (Exception e) {
            // Any thrown failure, such as an unparseable URL, falls back to the original URL.
            return originUrl;
        }
    }

    /**
     * Reached through HostResolverAdapter. The key must equal the host exactly, and a missing or
     * invalid mapping returns the host unchanged.
     */
    static String lookupHost(String host) {
        try {
            HashMap<String, String> map = hostMap;
            if (map != null && !TextUtils.isEmpty(host)) {
                String newHost = hostMap.get(host);
                if (isValidHost(newHost)) {
                    return newHost;
                }
            }
        } catch (Exception e) {
        }
        return host;
    }

    public static void setHostMap(HashMap<String, String> newHostMap) {
        if (newHostMap != null) {
            // The caller's map is kept by reference, so both lookups see later changes made to it.
            hostMap = newHostMap;
        } else {
            hostMap = null;
        }
    }
}
