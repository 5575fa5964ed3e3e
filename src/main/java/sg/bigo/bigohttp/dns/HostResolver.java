package sg.bigo.bigohttp.dns;

/**
 * Marker handed out by HttpDnsConfig.getStatus; the SDK only checks it for null.
 */
public interface HostResolver {
}
