package sg.bigo.bigohttp.dns;

import java.net.InetAddress;
import java.util.List;

/**
 * The addresses each source gave for the last lookup on the calling thread.
 */
final class DnsLookupRecord {
    final ThreadLocal<List<InetAddress>> frontIps = new ThreadLocal<>();
    final ThreadLocal<List<InetAddress>> sysIps = new ThreadLocal<>();
    final ThreadLocal<List<InetAddress>> backIps = new ThreadLocal<>();
    final ThreadLocal<List<InetAddress>> hardCodeIps = new ThreadLocal<>();
}
