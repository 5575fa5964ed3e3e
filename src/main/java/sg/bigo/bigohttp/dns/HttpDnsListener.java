/*
 * An empty interface in the DNS package that declares no methods.
 */
package sg.bigo.bigohttp.dns;

public interface HttpDnsListener {
}
