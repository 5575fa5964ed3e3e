/*
 * Replaces the host in a URL string with the one returned by the client config's HostResolver and
 * keeps everything else. The input is returned unchanged when the answer is empty, null or not a
 * domain, when the client or resolver is missing, or on any exception.
 */
package sg.bigo.bigohttp.replace;

import android.text.TextUtils;
import android.util.Patterns;

import java.net.URI;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.ClientHolder;

public final class ResolvedHostRewriter {
    public static String resolveAndReplaceHost(String input) {
        try {
            if (TextUtils.isEmpty(input)) {
                return input;
            }
            URI uri = new URI(input);
            String oldHost = uri.getHost();
            ClientConfig client = ClientHolder.getClient();
            HostResolver resolver = null;
            // Empty by default, so that without a client or resolver the validity check fails and
            // nothing is rewritten.
            String newHost = "";
            if (!(client == null || (resolver = client.getRetryPolicy()) == null)) {
                // A resolver that returns the host unchanged, as HostResolverAdapter does when no
                // mapping applies, yields the same URL text.
                newHost = resolver.resolve(oldHost);
            }
            boolean valid = false;
            if (!TextUtils.isEmpty(newHost)) {
                int index = newHost.indexOf(":");
                if (index == -1) {
                    index = newHost.length();
                }
                String domain = newHost.substring(0, index);
                if (Patterns.DOMAIN_NAME.matcher(domain).matches()) {
                    valid = true;
                }
            }
            if (valid) {
                int hostStart = input.indexOf("//") + 2;
                if (uri.getRawUserInfo() != null) {
                    hostStart = input.indexOf('@', hostStart) + 1;
                }
                return input.substring(0, hostStart) + newHost
                        + input.substring(hostStart + oldHost.length());
            }
            return input;
        } catch (Exception e) {
            return input;
        }
    }
}
