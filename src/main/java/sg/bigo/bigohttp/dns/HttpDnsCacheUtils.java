/*
 * Persists the HTTP DNS cache in a per-process SharedPreferences file and reads it back. Each host
 * is a key holding a string set, and each entry in that set is a comma-separated list: a list
 * type, "front" or "back", followed by IPv4 addresses written as decimal ints. Next to the hosts
 * sit the bookkeeping keys cache_fetched_time, force_fetch_flag and version_flag. addHostToFetch
 * plants an empty entry and raises the force flag, and consumeForceFetchFlag reads and clears that
 * flag. loadIpLists decodes the stored entries into front and back maps.
 */
package sg.bigo.bigohttp.dns;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import sg.bigo.bigohttp.BigoLog;
import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.ClientHolder;
import sg.bigo.bigohttp.net.ContextHolder;

public final class HttpDnsCacheUtils {
    /**
     * Preset hosts and the host-to-IP map are captured once, at class load, from the client's DNS
     * resolver. They stay empty if no client or resolver is registered by then.
     */
    private static final Set<String> presetHostNames;
    private static final HashMap<String,String> presetHostIps;
    private static String processName;

    static {
        final ClientConfig config = ClientHolder.getClient();
        presetHostNames =  config == null ? new HashSet<String>() :(config.getDnsResolver() == null ? new HashSet<String>() : config.getDnsResolver().getPresetHostNames());
        final ClientConfig config1 = ClientHolder.getClient();
        presetHostIps =  config1 == null ? new HashMap<String, String>() :(config1.getDnsResolver() == null ? new HashMap<String, String>() : config1.getDnsResolver().getPresetHostIps());
        final ClientConfig c = ClientHolder.getClient();
        // A process name containing ':' selects "service", and any other name, or no name, selects
        // "ui". Separate processes therefore write separate files.
        boolean inUi = true;
        if (c != null && c.getDnsResolver() != null) {
            String p = c.getDnsResolver().getProcessName();
            if (p != null) {
                inUi = !p.contains(":");
            }
        }
        processName = inUi ? "ui" : "service";
    }

    public static SharedPreferences getCachePreferences() {
        return ContextHolder.getContext().getSharedPreferences("HttpDnsCache_" + processName, Context.MODE_PRIVATE);
    }

    /**
     * Returns true once for each time the flag is raised, because the key is removed when it is
     * found. apply writes the removal asynchronously.
     */
    public static boolean consumeForceFetchFlag(final SharedPreferences sp) {
        final boolean has = sp.contains("force_fetch_flag");
        if (has) {
            sp.edit().remove("force_fetch_flag").apply();
        }
        return has;
    }

    /**
     * Returns null instead of throwing if getAll raises NullPointerException. Callers treat null
     * as nothing stored.
     */
    private static Map<String, ?> getAllEntries(final SharedPreferences sp) {
        Map<String, ?> all = null;
        try {
            all = sp.getAll();
        } catch (NullPointerException ignore) {
        }
        BigoLog.logError("HttpDns", "getAll allMap:"+all);

        return all;
    }

    /**
     * Returns the union of the presets and the stored keys, minus the three bookkeeping keys. If
     * nothing can be read, only the presets remain.
     */
    public static Set<String> getAllHostNames(final SharedPreferences sp) {
        final Set<String> result = new HashSet<>();
        result.addAll(presetHostNames);
        final Map<String, ?> all = getAllEntries(sp);
        if (all == null) {
            BigoLog.logWarn("HttpDns", "getAllHostNames all == null from sp");
        } else {
            Set<String> spHostNames = all.keySet();
            result.addAll(spHostNames);
            result.remove("cache_fetched_time");
            result.remove("force_fetch_flag");
            result.remove("version_flag");
        }
        return result;
    }

    /**
     * Wipes every key, including the fetched time, the force flag and the version flag, not just
     * the host entries.
     */
    public static void clearCache(final SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
        BigoLog.logError("HttpDns", "clear");
    }

    /*package private*/static void loadIpLists(final SharedPreferences sp, final Map<String,List<InetAddress>> frontIps, final Map<String,List<InetAddress>> backIps) {
        // With query mode 1, backIps may be null and only frontIps is refreshed. Any other mode
        // needs both maps.
        if (sp == null || frontIps == null) {
            return;
        }
        int mode = DnsCache.getQueryMode();
        if (mode != 1 && backIps == null) {
            return;
        }

        final Map<String, ?> allMap = getAllEntries(sp);
        if (allMap == null) {
            return;
        }
        final Set<String> hostList = allMap.keySet();
        final Map<String, List<InetAddress>> tmpFrontIps = new HashMap<>();
        final Map<String, List<InetAddress>> tmpBackIps = new HashMap<>();
        String type;
        //build ip list from string
        for (String hostName :
                hostList) {
            // Only Set values are host entries. The long, boolean and int bookkeeping values fail
            // this check and are skipped.
            if (allMap.get(hostName) instanceof Set) {
                final List<InetAddress> ipList = new ArrayList<>();
                final Set<?> items = ((Set<?>) allMap.get(hostName));
                // The default type depends on the mode, but each stored list overwrites it with
                // its first token. The last list read for a host therefore decides which map
                // receives all of that host's addresses.
                type = mode == 2 ? "front" : "back";
                for (Object item : items) {
                    if (!(item instanceof String) || TextUtils.isEmpty((String) item)) {
                        BigoLog.logInfo("HttpDns", String.format(Locale.ENGLISH, "ip invalid. [ip:%s]", item));
                        continue;
                    }
                    final String[] ips = ((String) item).split(",");
                    if (ips == null || ips.length <= 0) {
                        BigoLog.logInfo("HttpDns", String.format(Locale.ENGLISH, "ips invalid. [ips:%s]", Arrays.asList(ips).toString()));
                        continue;
                    }
                    type = ips[0];
                    for (int i = 1; i < ips.length; i += 1) {
                        try {
                            // Bytes are taken low byte first: "16777343" is 0x0100007F and becomes
                            // 127.0.0.1. The value is a signed int, so an address whose last octet
                            // is 128 or more is stored as a negative number. A token that does not
                            // parse is logged and skipped.
                            final int address = Integer.valueOf(ips[i]);
                            final byte[] addres = new byte[4];
                            addres[0] = (byte) (address & 0xff);
                            addres[1] = (byte) (address >>> Byte.SIZE & 0xff);
                            addres[2] = (byte) (address >>> (2 * Byte.SIZE) & 0xff);
                            addres[3] = (byte) (address >>> (3 * Byte.SIZE) & 0xff);
                            ipList.add(InetAddress.getByAddress(hostName, addres));
                        } catch (UnknownHostException | NumberFormatException e) {
                            BigoLog.logDebugWithThrowable("HttpDns", String.format(Locale.ENGLISH, "doLoad parse fail. [ip:%s]", ips[i]), e);
                        }
                    }//for int i
                }//for Object item
                // A host with no parsable address, such as the empty placeholder written by
                // addHostToFetch, is left out of both maps.
                if (ipList.size() <= 0) {
                    BigoLog.logInfo("HttpDns", String.format(Locale.ENGLISH, "ipList is empty"));
                    continue;
                }

                switch (type) {
                    case "front":
                        tmpFrontIps.put(hostName, ipList);
                        break;
                    case "back":
                        tmpBackIps.put(hostName, ipList);
                        break;
                    default:
                        BigoLog.logInfo("HttpDns", String.format(Locale.ENGLISH, "ipListType invalid. [ipListType:%s]", type));
                        break;
                }
            }
        }

        // Results are built in temporary maps and copied only after the whole read succeeds, so an
        // unreadable store leaves the callers' maps untouched.
        frontIps.clear();
        frontIps.putAll(tmpFrontIps);
        if (backIps != null) {
            backIps.clear();
            backIps.putAll(tmpBackIps);
        }
    }

    public static void addHostToFetch(final SharedPreferences sp, final String hostName) {
        // Does nothing for an empty name or for a host already stored, so the placeholder never
        // overwrites existing addresses.
        if (!TextUtils.isEmpty(hostName) && !sp.contains(hostName)) {
            SharedPreferences.Editor editor = sp.edit();
            // The empty set marks the host as known but unresolved. The flag written next is
            // reported once by consumeForceFetchFlag.
            editor.putStringSet(hostName, new HashSet<String>() {
            });
            editor.putBoolean("force_fetch_flag", true);
            editor.apply();
            BigoLog.logError("HttpDns", "addToFetch hostName:"+hostName);
        }
    }

    public static void setFetchedTime(final SharedPreferences sp, final Long timestamp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("cache_fetched_time", timestamp);
        editor.apply();
    }

    /*package private*/static long getFetchedTime(final SharedPreferences sp) {
        // Returns 0 when the store is null or when no fetch time has been recorded.
        return sp == null ? 0L : sp.getLong("cache_fetched_time", 0L);
    }

    /*package private*/static Map<String, String> getPresetHostIps() {
        return presetHostIps;
    }

    /*package private*/static void markVersion(final SharedPreferences sp) {
        sp.edit().putInt("version_flag", 1).apply();
    }

    /*package private*/static int getVersion(final SharedPreferences sp) {
        return sp.getInt("version_flag", 0);
    }
}
