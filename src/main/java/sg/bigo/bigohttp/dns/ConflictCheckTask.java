/*
 * Checks, off the calling thread, whether a host's front-cache addresses all appear among the
 * addresses gathered elsewhere, and records when a mismatch was last handled. run returns at once
 * when the resolved list is empty. It stops scanning at the first front address missing from that
 * list. A mismatch within DnsCache.conflictReportIntervalMs of the last one for the same host is
 * only logged. The report-time map belongs to DnsCache, which also clears entries after a
 * successful system lookup or on expiry.
 */
package sg.bigo.bigohttp.dns;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;

import sg.bigo.bigohttp.BigoLog;
import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.ClientHolder;

/** Reports when the front cache holds addresses that the other lookups did not return. */
final class ConflictCheckTask implements Runnable {

    final List resolvedIps;
    final DnsCache dnsCache;

    ConflictCheckTask(DnsCache dnsCache, List resolvedIps, List frontIps) {
        this.dnsCache = dnsCache;
        this.resolvedIps = resolvedIps;
        this.frontIps = frontIps;
    }

    final List frontIps;

    @Override
    public final void run() {
        if (this.resolvedIps.size() <= 0) {
            return;
        }
        boolean conflict = false;
        Iterator it = this.frontIps.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (!this.resolvedIps.contains((InetAddress) it.next())) {
                conflict = true;
                break;
            }
        }
        if (conflict) {
            // The map is keyed by the host name of the first resolved address, matching the key
            // that DnsCache.queryAndCache removes.
            String hostName = ((InetAddress) this.resolvedIps.get(0)).getHostName();
            Long reportTime = this.dnsCache.conflictReportTimes.get(hostName);
            // Suppressed only when a report time exists and less than the interval has passed:
            // with 300000 ms, a report 120000 ms ago suppresses this one, but one 300000 ms ago
            // does not.
            if (reportTime != null ? System.currentTimeMillis() - reportTime.longValue() >= ((long) DnsCache.conflictReportIntervalMs) ? false : true : false) {
                BigoLog.logError("HttpDns", "ips for:" + hostName + " conflict, but already reported, ignore\uff01");
                return;
            }
            // The new time is stored before the client is consulted, so the suppression window
            // starts even when no client exists.
            this.dnsCache.conflictReportTimes.put(hostName, Long.valueOf(System.currentTimeMillis()));
            ClientConfig client = ClientHolder.getClient();
            if (client != null) {
                client.getDnsConfig();
            }
        }
    }
}
