/*
 * Keeps, for ids 1 and 2, an in-memory list of pending CommonEvents and a list of PendingItems,
 * and backs both with GeneralEventDB. The PendingItem lists are loaded from the database when the
 * singleton is built. Every method is synchronized on the single instance, so reporter threads can
 * share it. Pending events arrive through addPending or addAllPending and leave through
 * takePending. They reach the database only when a caller hands a copy to persistCached, and
 * persistAndClear removes them again. Ids other than 1 and 2 are ignored, or read as empty or
 * zero.
 */
package sg.bigo.sdk.blivestat.info.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.sdk.blivestat.info.CommonEvent;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.storage.GeneralEventDB;
import sg.bigo.sdk.blivestat.utils.DeviceInfoUtils;

public final class EventCache {
    /**
     * Mirrors the id-1 PendingItem rows held by GeneralEventDB; pbCache does the same for id 2.
     * addToCache rewrites the whole list to the database after each append.
     */
    private List<PendingItem> yyCache;
    /**
     * Held only in memory and starts empty on each launch; pendingPbEvents works the same way for
     * id 2.
     */
    private List<CommonEvent> pendingYyEvents;
    private List<CommonEvent> pendingPbEvents;
    private List<PendingItem> pbCache;
    /**
     * Stays "" in the main process, otherwise becomes "_" plus DeviceInfoUtils.substringAfterLast
     * of the process name on ":". Every GeneralEventDB call passes it, so each process reads and
     * writes its own rows.
     */
    private String processSuffix;

    /**
     * The JVM builds INSTANCE on the first getInstance call, so the constructor and its two
     * database reads run once, under class-initialisation locking.
     */
    static final class InstanceHolder {
        static EventCache INSTANCE = new EventCache();
    }

    private EventCache() {
        this.pendingYyEvents = new ArrayList();
        this.pendingPbEvents = new ArrayList();
        this.processSuffix = "";
        String curProcessName = ProcessUtils.getProcessName();
        if (!DeviceInfoUtils.isMainProcess(curProcessName)) {
            this.processSuffix = "_" + DeviceInfoUtils.substringAfterLast(curProcessName, ":");
        }
        this.yyCache = GeneralEventDB.loadCachedEvents(AppContext.getContext(), this.processSuffix, 1);
        // A null load becomes an empty list, so add, clear and size never need a null check later.
        if (this.yyCache == null) {
            this.yyCache = new ArrayList();
        }
        this.pbCache = GeneralEventDB.loadCachedEvents(AppContext.getContext(), this.processSuffix, 2);
        if (this.pbCache == null) {
            this.pbCache = new ArrayList();
        }
    }

    public static EventCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Removes the database rows for sglId even when it is neither 1 nor 2; the in-memory list is
     * cleared only for those two ids.
     */
    final synchronized void clearPersisted(Context context, int sglId) {
        GeneralEventDB.removeCachedEvents(context, this.processSuffix, sglId);
        if (sglId == 1) {
            this.yyCache.clear();
        } else if (sglId == 2) {
            this.pbCache.clear();
        }
    }

    /**
     * Reads the database afresh and leaves yyCache and pbCache untouched; a null result becomes a
     * new empty list, so callers never get null.
     */
    final synchronized List<PendingItem> loadCached(Context context, int sglId) {
        List<PendingItem> cacheEventList = GeneralEventDB.loadCachedEvents(context, this.processSuffix, sglId);
        if (cacheEventList == null) {
            return new ArrayList();
        }
        return cacheEventList;
    }

    public final synchronized boolean isPendingEmpty(int sglId) {
        if (sglId == 1) {
            return this.pendingYyEvents.isEmpty();
        } else if (sglId == 2) {
            return this.pendingPbEvents.isEmpty();
        } else {
            return true;
        }
    }

    /**
     * Counts the PendingItem cache lists, whereas pendingCount counts the pending CommonEvent
     * lists.
     */
    public final synchronized int pendingSize(int sglId) {
        if (sglId == 1) {
            return this.yyCache.size();
        } else if (sglId == 2) {
            return this.pbCache.size();
        } else {
            return 0;
        }
    }

    /**
     * Deletes the stored event rows for sglId, then empties the matching pending list.
     */
    final synchronized void persistAndClear(Context context, int sglId) {
        GeneralEventDB.removeGeneralEvents(context, this.processSuffix, sglId);
        if (sglId == 1) {
            this.pendingYyEvents.clear();
        } else if (sglId == 2) {
            this.pendingPbEvents.clear();
        }
    }

    /**
     * Checks only the two pending lists, not the PendingItem caches.
     */
    public final synchronized boolean isAllEmpty() {
        return this.pendingYyEvents.isEmpty() && this.pendingPbEvents.isEmpty();
    }

    final synchronized int pendingCount(int sglId) {
        if (sglId == 1) {
            return this.pendingYyEvents.size();
        } else if (sglId == 2) {
            return this.pendingPbEvents.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns a copy, so the caller can iterate it while other threads keep adding. Any id other
     * than 1 or 2 returns null. With isClean false the pending list is left as it was.
     */
    final synchronized List<CommonEvent> takePending(int sglId, boolean isClean) {
        ArrayList arraylist = null;
        try {
            if (sglId == 1) {
                arraylist = new ArrayList(this.pendingYyEvents);
                if (isClean) {
                    this.pendingYyEvents.clear();
                }
            } else if (sglId == 2) {
                arraylist = new ArrayList(this.pendingPbEvents);
                if (isClean) {
                    this.pendingPbEvents.clear();
                }
            }
        } catch (Exception e) {
            BLiveStatLog.warn("BLiveStatisSDK", "sendGeneralStatsRightNow Exception: " + e.getMessage());
        }
        return arraylist;
    }

    /**
     * Same null-to-empty rule as loadCached, but for the stored CommonEvent rows.
     */
    final synchronized List<CommonEvent> restoreCached(Context context, int sglId) {
        List<CommonEvent> cacheEventList = GeneralEventDB.loadGeneralEvents(context, this.processSuffix, sglId);
        if (cacheEventList == null) {
            return new ArrayList();
        }
        return cacheEventList;
    }

    final synchronized void persistCached(Context context, List<CommonEvent> events, int sglId) {
        GeneralEventDB.saveGeneralEvents(context, events, this.processSuffix, sglId);
    }

    /**
     * If saving throws, the exception is logged and the item stays in the in-memory list without a
     * matching database row.
     */
    public final synchronized void addToCache(Context context, PendingItem pendingItem, int sglId) {
        List<PendingItem> cache = null;
        if (sglId == 1) {
            cache = this.yyCache;
        } else if (sglId == 2) {
            cache = this.pbCache;
        }
        if (cache != null) {
            try {
                cache.add(pendingItem);
                persistCache(context, cache, sglId);
            } catch (Exception e) {
                BLiveStatLog.warn("BLiveStatisSDK", "addToCacheBeforeInit exception:" + e.getMessage());
            }
        }
    }

    /**
     * Adds each element, nulls included; an unknown sglId drops the whole batch silently.
     */
    final synchronized void addAllPending(List<CommonEvent> commonInfoList, int sglId) {
        List<CommonEvent> pendingCache = null;
        if (sglId == 1) {
            pendingCache = this.pendingYyEvents;
        } else if (sglId == 2) {
            pendingCache = this.pendingPbEvents;
        }
        if (pendingCache != null) {
            try {
                pendingCache.addAll(commonInfoList);
            } catch (Exception e) {
                BLiveStatLog.warn("BLiveStatisSDK", "AddEventLock exception:" + e.getMessage());
            }
        }
    }

    /**
     * Writes the full list, not just the newest item.
     */
    private synchronized void persistCache(Context context, List<PendingItem> cache, int sglId) {
        GeneralEventDB.saveCachedEvents(context, cache, this.processSuffix, sglId);
    }

    /**
     * Called by GeneralEventReporter.report before it decides whether to flush at once or defer.
     */
    final synchronized void addPending(CommonEvent event, int sglId) {
        List<CommonEvent> pendingCache = null;
        if (sglId == 1) {
            pendingCache = this.pendingYyEvents;
        } else if (sglId == 2) {
            pendingCache = this.pendingPbEvents;
        }
        if (pendingCache != null) {
            try {
                pendingCache.add(event);
            } catch (Exception e) {
                BLiveStatLog.warn("BLiveStatisSDK", "AddEventLock exception:" + e.getMessage());
            }
        }
    }
}
