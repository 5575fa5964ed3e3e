/*
 * Answers host lookups from several layers of cached addresses: front and back lists loaded from
 * shared preferences, a 30-entry LRU of platform DNS results, and a 30-entry LRU of preset
 * addresses. lookupFromCache loads the persisted lists once, calls refreshIfExpired, which may
 * queue a RefreshTask, and combines the layers according to the static queryMode. Platform lookups
 * go through queryAndCache, run inline or on BackgroundExecutor2 via FetchHostTask. setExpired
 * zeroes fetchedTime and leaves the persisting and clearing to ExpireTask. The single instance is
 * built lazily through the Holder class.
 */
package sg.bigo.bigohttp.dns;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.bigohttp.BigoLog;
import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.ClientHolder;
import sg.bigo.bigohttp.net.BackgroundExecutor2;
import sg.bigo.bigohttp.stat.HandlerHolder;

public final class DnsCache {

    /** Minimum time before a conflict for the same host is reported again. */
    static int conflictReportIntervalMs = 300000;
    /** How long an entry of the system DNS cache stays valid. */
    private static int sysCacheValidMs = 300000;

    /**
     * Platform DNS results per host, each stamped with its fetch time; the least recently used
     * entry is dropped beyond 30, and ExpireTask empties it.
     */
    androidx.collection.LruCache<String, DnsCacheEntry> sysDnsCache;

    /** Last conflict report time per host. */
    HashMap<String, Long> conflictReportTimes;

    /**
     * One preset address per host, filled once by the constructor and used only as the last
     * fallback in query modes 1 and 3.
     */
    private androidx.collection.LruCache<String, DnsCacheEntry> hardCodeDnsCache;
    private Map<String, List<InetAddress>> backDnsCache;

    private int queryCount;
    private final Object loadLock;
    private Map<String, List<InetAddress>> frontDnsCache;
    /**
     * Set by loadCaches after the lists are filled; volatile so the unlocked check in
     * lookupFromCache sees the change.
     */
    private volatile Boolean loaded;

    /**
     * Time of the last persisted fetch; setExpired sets it to zero, which makes the age check in
     * refreshIfExpired pass.
     */
    volatile Long fetchedTime;

    /**
     * Time a refresh was last started or completed, limiting refresh starts to one per
     * minFetchIntervalMs.
     */
    Long lastFetchTime;
    /**
     * True from the moment refreshIfExpired queues a RefreshTask until that task runs, so only one
     * refresh is pending at a time.
     */
    volatile boolean fetching;
    private static int minFetchIntervalMs = 180000;
    private static DnsLookupRecord lookupRecord = new DnsLookupRecord();
    private static int cacheExpireMs = 600000;
    /**
     * Chooses how lookupFromCache combines layers: 1 or 3 prefer front addresses with fallbacks,
     * while any other value merges layers and, as with the default 2, ignores expired lists.
     */
    private static int queryMode = 2;
    private final int maxCacheCount = 30;

    public static void resetQueryMode() {
        queryMode = 2;
    }

    public static int getQueryMode() {
        return queryMode;
    }

    public static DnsCache getInstance() {
        return Holder.instance;
    }

    private static final class Holder {

        /**
         * The class loader runs this initializer once, on the first getInstance call.
         */
        static DnsCache instance = new DnsCache((byte) 0);
    }

    /**
     * Builds empty caches and fills the preset one. Clears stored preferences whose version is 0
     * or below and marks the version. When host names are configured, it posts a PreloadTask that
     * fills the platform cache for them on the handler thread.
     */
    private DnsCache() {
        this.backDnsCache = new ConcurrentHashMap<>();
        this.frontDnsCache = new ConcurrentHashMap<>();
        this.sysDnsCache = new androidx.collection.LruCache<>(30);
        this.conflictReportTimes = new HashMap<>();
        this.hardCodeDnsCache = new androidx.collection.LruCache<>(30);
        this.loaded = Boolean.FALSE;
        this.loadLock = new Object();
        this.fetchedTime = 0L;
        this.lastFetchTime = 0L;
        this.queryCount = 0;
        this.fetching = false;
        initHardCodeDnsCache2();
        SharedPreferences cachePreferences = HttpDnsCacheUtils.getCachePreferences();
        int version = HttpDnsCacheUtils.getVersion(cachePreferences);
        BigoLog.logDebug("HttpDns", "http dns version code:".concat(String.valueOf(version)));
        if (version <= 0) {
            HttpDnsCacheUtils.clearCache(cachePreferences);
            HttpDnsCacheUtils.markVersion(cachePreferences);
            BigoLog.logDebug("HttpDns", "version code too low, clear sp");
        }
        new CacheRef(this);
        ClientConfig client = ClientHolder.getClient();
        if (client != null) {
            client.getHostResolver();
        }
        Set<String> hostNames = HttpDnsHelper.getHostNames();
        if (hostNames != null && hostNames.size() != 0) {
            HandlerHolder.getHandler().post(new PreloadTask(this, hostNames));
        }
    }

    /**
     * The byte argument is ignored; it only gives Holder a non-private constructor to call.
     */
    DnsCache(byte b) {
        this();
    }

    /**
     * Parses each preset value as a dotted four-part string into bytes and stores it as a
     * one-address entry stamped with the current time.
     */
    private void initHardCodeDnsCache2() {
        BigoLog.logError("HttpDns", "initHardCodeDnsCache() called");
        for (Map.Entry<String, String> entry : HttpDnsCacheUtils.getPresetHostIps().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            BigoLog.logError("HttpDns", "initHardCodeDnsCache() called host= " + key + " ,ip=" + value);
            try {
                byte[] address = new byte[4];
                String[] parts = value.split("\\.");
                // A value without exactly four dot-separated parts leaves the array at its default
                // bytes, and the entry is still stored.
                if (parts.length == 4) {
                    // Parsing as short keeps parts 128 to 255 intact: "200" gives short 200, then
                    // byte -56, which InetAddress reads as the unsigned octet 200.
                    address[0] = (byte) Short.parseShort(parts[0]);
                    address[1] = (byte) Short.parseShort(parts[1]);
                    address[2] = (byte) Short.parseShort(parts[2]);
                    address[3] = (byte) Short.parseShort(parts[3]);
                }
                DnsCacheEntry dnsCacheEntry = new DnsCacheEntry(Collections.singletonList(InetAddress.getByAddress(key, address)), System.currentTimeMillis());
                this.hardCodeDnsCache.put(key, dnsCacheEntry);
            } catch (UnknownHostException e) {
                BigoLog.logWarnWithThrowable("HttpDns", "initHardCodeDnsCache: e", e);
            }
        }
    }

    /**
     * Returns the addresses from the system DNS cache; a missing or stale entry is queried
     * right away when {@code sync} is set, otherwise in the background.
     */
    List<InetAddress> getHostFromSysCache(String hostName, boolean sync) {
        boolean stale;
        ArrayList<InetAddress> addresses = new ArrayList<>();
        DnsCacheEntry entry = this.sysDnsCache.get(hostName);
        if (entry != null) {
            long fetchedTime = entry.getFetchedTime();
            // With sysCacheValidMs at 300000, an entry fetched 299000 ms ago is used as is, and
            // one fetched 301000 ms ago is queried again.
            stale = System.currentTimeMillis() - fetchedTime > ((long) sysCacheValidMs);
        } else {
            stale = true;
        }
        if (stale) {
            BigoLog.logError("HttpDns", "getHostFromSysCache, go query:".concat(String.valueOf(hostName)));
            if (sync) {
                queryAndCache(hostName);
            } else if (!TextUtils.isEmpty(hostName)) {
                BackgroundExecutor2.execute(new FetchHostTask(this, hostName));
            }
            // After a synchronous query this picks up the new entry, or the old one if the query
            // failed. In the background branch, FetchHostTask may not have run yet, so any stale
            // entry is returned.
            entry = this.sysDnsCache.get(hostName);
        }
        if (entry != null) {
            addresses.addAll(entry.getAddresses());
        }
        BigoLog.logError("HttpDns", String.format(Locale.ENGLISH, "getHostFromSysCache hostname:%s ip:%s", hostName, addresses));
        return addresses;
    }

    /**
     * Returns whether the persisted lists count as expired and, if so, queues at most one
     * RefreshTask. The flag is returned even while an earlier refresh is still pending.
     */
    private boolean refreshIfExpired() {
        boolean expired;
        // A force-fetch flag in preferences overrides the time checks; this read consumes it.
        if (HttpDnsCacheUtils.consumeForceFetchFlag(HttpDnsCacheUtils.getCachePreferences())) {
            BigoLog.logError("HttpDns", "Force fetch");
            expired = true;
        } else {
            Long now = Long.valueOf(System.currentTimeMillis());
            // Both limits must pass: with 600000 and 180000 ms, data 700000 ms old that was last
            // refreshed 100000 ms ago is not expired, but after 200000 ms it is.
            expired = now.longValue() - this.fetchedTime.longValue() > ((long) cacheExpireMs) && now.longValue() - this.lastFetchTime.longValue() > ((long) minFetchIntervalMs);
            if (expired) {
                BigoLog.logError("HttpDns", "Expired go fetch");
            }
        }
        if (expired && !this.fetching) {
            this.lastFetchTime = Long.valueOf(System.currentTimeMillis());
            this.fetching = true;
            BackgroundExecutor2.execute(new RefreshTask(this));
        }
        return expired;
    }

    /**
     * The next refreshIfExpired then sees the lists as expired, still subject to
     * minFetchIntervalMs; ExpireTask stores the zero and clears the platform entries and report
     * times on a background thread.
     */
    public final void setExpired() {
        BigoLog.logError("HttpDns", "setExpired");
        this.fetchedTime = 0L;
        BackgroundExecutor2.execute(new ExpireTask(this));
    }

    /**
     * A null name raises UnknownHostException, the same as a failed platform lookup.
     */
    private static List<InetAddress> resolveHost(String hostName) throws UnknownHostException {
        if (hostName != null) {
            return Arrays.asList(InetAddress.getAllByName(hostName));
        }
        throw new UnknownHostException("hostname == null");
    }

    /**
     * Blocks on the platform resolver and caches only a non-empty result, so a failure keeps any
     * older entry. A fresh result clears the host's report time, so the next conflict is reported
     * at once.
     */
    final void queryAndCache(String hostName) {
        List<InetAddress> list = null;
        try {
            list = resolveHost(hostName);
        } catch (UnknownHostException | SecurityException e) {
            // nothing is cached when the lookup fails
        }
        if (list != null && list.size() > 0) {
            this.sysDnsCache.put(hostName, new DnsCacheEntry(list, System.currentTimeMillis()));
            this.conflictReportTimes.remove(hostName);
        }
    }

    /**
     * The loaded check inside the lock makes concurrent first lookups load the preferences only
     * once.
     */
    private synchronized void loadCaches() {
        synchronized (this.loadLock) {
            if (this.loaded.booleanValue()) {
                return;
            }
            SharedPreferences cachePreferences = HttpDnsCacheUtils.getCachePreferences();
            this.fetchedTime = Long.valueOf(HttpDnsCacheUtils.getFetchedTime(cachePreferences));
            HttpDnsCacheUtils.loadIpLists(cachePreferences, this.frontDnsCache, this.backDnsCache);
            BigoLog.logError("HttpDns", "init() done doLoad done mBackDnsCache:" + this.backDnsCache + ", mFrontDnsCache:" + this.frontDnsCache);
            this.loaded = Boolean.TRUE;
        }
    }

    /**
     * Returns null for an empty name and a new list otherwise. When neither front nor back holds
     * addresses, LoadHostTask queues the host in preferences for a later fetch.
     */
    public final List<InetAddress> lookupFromCache(String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            BigoLog.logError("HttpDns", "lookupFromCache: empty hostName,return");
            return null;
        }
        if (!this.loaded.booleanValue()) {
            loadCaches();
        }
        ArrayList<InetAddress> frontIps = new ArrayList<>();
        List<InetAddress> cachedFront = this.frontDnsCache.get(hostName);
        boolean frontExpired = refreshIfExpired();
        if (frontExpired) {
            BigoLog.logError("HttpDns", "getHostFromBackLinkdCache: cache expired,return");
        }
        // in query mode 2 an expired cache is not used
        if (!frontExpired || queryMode != 2) {
            if (cachedFront != null) {
                frontIps.addAll(cachedFront);
            }
        }
        ArrayList<InetAddress> backIps = new ArrayList<>();
        List<InetAddress> cachedBack = this.backDnsCache.get(hostName);
        // The back list reuses the front result, as both lists share one fetchedTime.
        boolean backExpired = frontExpired;
        if (backExpired) {
            BigoLog.logError("HttpDns", "getHostFromBackLinkdCache: cache expired,return");
        }
        if (!backExpired || queryMode != 2) {
            if (cachedBack != null) {
                backIps.addAll(cachedBack);
            }
        }
        if (frontIps.size() == 0 && backIps.size() == 0) {
            BackgroundExecutor2.execute(new LoadHostTask(this, hostName));
        }
        int mode = queryMode;
        // Front addresses alone are returned when present. Otherwise the result holds platform,
        // then back, then preset addresses, with duplicates of earlier groups removed.
        if (mode == 1 || mode == 3) {
            ArrayList<InetAddress> result = new ArrayList<>();
            if (frontIps.size() > 0) {
                result.addAll(frontIps);
                lookupRecord.frontIps.set(frontIps);
            } else {
                // The synchronous platform lookup can block the caller on DNS when the front list
                // is empty.
                List<InetAddress> hostFromSysCache = getHostFromSysCache(hostName, true);
                ArrayList<InetAddress> hardCodeIps = new ArrayList<>();
                DnsCacheEntry hardCodeEntry = this.hardCodeDnsCache.get(hostName);
                if (hardCodeEntry != null) {
                    hardCodeIps.addAll(hardCodeEntry.getAddresses());
                }
                lookupRecord.sysIps.set(hostFromSysCache);
                lookupRecord.backIps.set(backIps);
                lookupRecord.hardCodeIps.set(hardCodeIps);
                // Example: platform [A], back [A, B] and preset [B, C]; back becomes [B], preset
                // becomes [C], and the result is [A, B, C].
                backIps.removeAll(hostFromSysCache);
                hardCodeIps.removeAll(backIps);
                hardCodeIps.removeAll(hostFromSysCache);
                result.addAll(hostFromSysCache);
                result.addAll(backIps);
                result.addAll(hardCodeIps);
            }
            return result;
        }
        // Other modes never block on DNS; a stale platform entry is refreshed in the background.
        List<InetAddress> hostFromSysCache2 = getHostFromSysCache(hostName, false);
        lookupRecord.frontIps.set(frontIps);
        lookupRecord.sysIps.set(hostFromSysCache2);
        lookupRecord.backIps.set(backIps);
        lookupRecord.frontIps.set(frontIps);
        if (backIps.size() > 0) {
            hostFromSysCache2.addAll(backIps);
        }
        // Without front addresses, only hosts listed by HttpDnsHelper get the combined list;
        // others get an empty list, which makes DnsResolver fall back to the platform resolver.
        if (frontIps.size() <= 0) {
            Set<String> hostNames = HttpDnsHelper.getHostNames();
            return (hostNames == null || !hostNames.contains(hostName)) ? new ArrayList() : new ArrayList(hostFromSysCache2);
        } else if (hostFromSysCache2.size() <= 0) {
            return new ArrayList(frontIps);
        } else {
            // Example: front [A] with others [B, A] gives [A, B], and the background check finds
            // no conflict because A is among the others.
            return mergeAddresses(frontIps, hostFromSysCache2);
        }
    }

    /** Appends the extra addresses missing from the primary ones and checks them for conflicts in the background. */
    private List<InetAddress> mergeAddresses(List<InetAddress> primary, List<InetAddress> extra) {
        ArrayList<InetAddress> merged = new ArrayList<>(primary);
        for (InetAddress inetAddress : extra) {
            if (!merged.contains(inetAddress)) {
                merged.add(inetAddress);
            }
        }
        if (extra != null) {
            // The other addresses are passed as the resolved list and the primary ones as the
            // front list, so a conflict means a primary address absent from the others.
            BackgroundExecutor2.execute(new ConflictCheckTask(this, extra, primary));
        }
        return merged;
    }
}
