/*
 * Builds CommonEvents from caller attribute maps, queues them in the shared EventCache and uploads
 * them as encoded byte packets through SenderRouter. report, reportBatch and reportAlarm all go
 * through createEvent. report then either flushes at once with sendAllTypes or defers through
 * trySend, which saves the pending copy to the database and starts one of two timers.
 * sendCachedEvents drains one type's pending list and hands it to sendEvents, which groups the
 * events by their version-code entry and encodes each group with that type's PayloadEncoder. The
 * timer handles and mSendRightNow belong to each instance, while batchLimit and deferSendMs are
 * static and shared by all instances.
 */
package sg.bigo.sdk.blivestat.info.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.ICommonCallback;
import sg.bigo.sdk.blivestat.config.StatisGlobalConfig;
import sg.bigo.sdk.blivestat.info.CommonEvent;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.log.DebugLog;
import sg.bigo.sdk.blivestat.sender.SenderRouter;
import sg.bigo.sdk.blivestat.utils.AbFlagHelper;
import sg.bigo.sdk.blivestat.utils.CommonParams;
import sg.bigo.sdk.blivestat.utils.DeviceInfoUtils;
import sg.bigo.sdk.blivestat.utils.LoginChecker;
import sg.bigo.sdk.blivestat.utils.TaskExecutor;

public final class GeneralEventReporter {
    /**
     * 3 minutes is 180000 ms: the delay before StartUploadTask when right-now mode is off.
     */
    private static final int RETRY_DELAY_MS = (int) TimeUnit.MINUTES.toMillis(3);
    /**
     * trySend uses this threshold only in right-now mode; otherwise the fixed limit is 20. Its
     * default is 10, and setBatchLimit keeps it within 2 to 10.
     */
    private static int batchLimit = 10;
    /**
     * 10 seconds by default; setDeferSendMs keeps it within 5000 to 10000 ms.
     */
    private static int deferSendMs = (int) TimeUnit.SECONDS.toMillis(10);
    Context context;
    Map<String, String> extras;
    /**
     * Set by report when isLogout is true, and reset after every sendCachedEvents.
     */
    private volatile boolean mSendRightNow = false;
    /**
     * Non-null only while a timer is scheduled, so the schedule methods never queue a second
     * timer; the cancel methods reset it to null.
     */
    private TaskExecutor.ScheduledTask mSendTask = null;
    private TaskExecutor.ScheduledTask mSendCacheTask = null;

    /**
     * Each holder asks ProtoFactory for its encoder on first use, so an encoder is created only
     * when its type is actually used.
     */
    private static final class PbProtoHolder {
        private static final PayloadEncoder proto = ProtoFactory.getProto(2);
    }

    private static final class YyProtoHolder {
        private static final PayloadEncoder proto = ProtoFactory.getProto(1);
    }

    /**
     * With a null context the field stays null: createEvent then returns null, sendEvents returns
     * false, and report and trySendCached skip their sends.
     */
    public GeneralEventReporter(Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
    }

    /**
     * Any type other than 2 maps to the type-1 encoder; for example, 3 gets the same encoder as 1.
     * A null encoder raises IllegalStateException.
     */
    private static PayloadEncoder getProto(int type) {
        PayloadEncoder proto = type == 2 ? PbProtoHolder.proto : YyProtoHolder.proto;
        if (proto != null) {
            return proto;
        }
        throw new IllegalStateException("proto not included in sdk");
    }

    final void sendAllTypes() {
        sendCachedEvents(1);
        sendCachedEvents(2);
    }

    /**
     * Cancels both timers first so their handles are null and a later trySend can schedule afresh.
     */
    private void sendCachedEvents(int type) {
        cancelSendTimer();
        cancelCacheTimer();
        EventCache eventCache = EventCache.getInstance();
        List pending = eventCache.takePending(type, true);
        // takePending(true) has already emptied the in-memory list. persistAndClear runs only when
        // sendEvents reports success, so after a false return the rows saved earlier by
        // persistCached remain.
        boolean sent = (pending == null || pending.isEmpty()) ? false : sendEvents(pending, true, type);
        this.mSendRightNow = false;
        if (sent) {
            eventCache.persistAndClear(this.context, type);
        }
    }

    private void trySend(int type) {
        // Example: with right-now mode on and batchLimit 5, the sixth pending event (count 6, not
        // below 5) triggers an immediate send; with it off, 20 are needed.
        int limit = this.mSendRightNow ? batchLimit : 20;
        EventCache eventCache = EventCache.getInstance();
        if (eventCache.pendingCount(type) >= limit) {
            sendCachedEvents(type);
        } else if (!eventCache.isPendingEmpty(type)) {
            // Not cleared, so the same events stay pending for the timer-driven send while their
            // copy is saved to the database.
            List pending = eventCache.takePending(type, false);
            eventCache.persistCached(this.context, pending, type);
            if (this.mSendRightNow) {
                scheduleSendCache();
            } else {
                scheduleSendDefer();
            }
        }
    }

    private void scheduleSendDefer() {
        if (this.mSendTask == null) {
            this.mSendTask = TaskExecutor.schedule(new StartUploadTask(this), RETRY_DELAY_MS);
        }
    }

    private void scheduleSendCache() {
        if (this.mSendCacheTask == null) {
            this.mSendCacheTask = TaskExecutor.schedule(new SendCacheTask(this), deferSendMs);
        }
    }

    /**
     * Example: 3000 becomes 5000, 12000 becomes 10000, and 7000 is kept.
     */
    public static void setDeferSendMs(int timeMs) {
        if (deferSendMs != timeMs) {
            if (timeMs < 5000) {
                deferSendMs = 5000;
            } else if (timeMs > 10000) {
                deferSendMs = 10000;
            } else {
                deferSendMs = timeMs;
            }
        }
    }

    /**
     * Example: 1 becomes 2, 15 becomes 10, and 6 is kept.
     */
    public static void setBatchLimit(int limit) {
        if (batchLimit != limit) {
            if (limit < 2) {
                batchLimit = 2;
            } else if (limit > 10) {
                batchLimit = 10;
            } else {
                batchLimit = limit;
            }
        }
    }

    public static byte[] encodeInfo(IInfo info, int type) {
        return getProto(type).encodeInfo(info);
    }

    /**
     * Sends with the value 5, the same one sendEvents passes when logLevel is false; an empty or
     * null packet is dropped.
     */
    public static void sendInfo(IInfo info, int type) {
        byte[] packet = getProto(type).encodeInfo(info);
        if (packet != null && packet.length != 0) {
            SenderRouter.getSender(AppContext.getContext(), 1).reportBytes(type, packet, 5, (List<Pair<String, Long>>) null);
        }
    }

    /**
     * Works on a copy, so the shared extras map never gains the "abi" entry or the CommonParams
     * fields; null is treated as an empty map.
     */
    private static Map<String, String> addABIToRightNowVm(Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        HashMap result = new HashMap(map);
        result.put("abi", DeviceInfoUtils.getSupportedAbis());
        CommonParams.fill(result);
        return result;
    }

    /**
     * Copies the caller's map, so the version-code entry and the CommonParams fields added later
     * never touch the caller's data. It returns null when the context is missing, the id is empty,
     * or the map is null.
     */
    CommonEvent createEvent(String eventId, Map<String, String> events) {
        if (this.context == null) {
            DebugLog.logError("context is null when create common event");
            return null;
        } else if (TextUtils.isEmpty(eventId) || events == null) {
            DebugLog.logError("eventId or events is null when create common event");
            return null;
        } else {
            Map eventInfo = new HashMap(events);
            // sendEvents removes this entry again and uses it to split events into separate
            // packets.
            eventInfo.put("bb423e061e09d0b0", String.valueOf(DeviceInfoUtils.getVersionCode(this.context)));
            CommonEvent commonEvent = new CommonEvent();
            commonEvent.fill(this.context, StatisGlobalConfig.getConfig());
            commonEvent.eventId = eventId;
            commonEvent.eventInfo = eventInfo;
            Map<String, String> map = null;
            // With real-time flags on, AB flags override same-named extras keys. If fetching or
            // merging throws, extras is used alone.
            if (AbFlagHelper.isRealTimeEnabled()) {
                try {
                    map = AbFlagHelper.getCurWorkABFlagsMap();
                    if (this.extras != null) {
                        Map merged = new HashMap(this.extras);
                        merged.putAll(map);
                        map = merged;
                    }
                } catch (Throwable exception) {
                    DebugLog.log("BLiveStatisSDK", "RealTimeAbFlagHelper.getCurWorkABFlagsMap ex:" + exception.getLocalizedMessage());
                }
                if (map == null) {
                    map = this.extras;
                }
                fillExtraInfo(commonEvent, map);
            } else {
                fillExtraInfo(commonEvent, this.extras);
            }
            CommonParams.fill(commonEvent.eventInfo);
            return commonEvent;
        }
    }

    /**
     * Returns false only when the context is null. An empty or null list counts as success, so a
     * caller draining an empty queue may still clear its stored rows.
     */
    boolean sendEvents(List<CommonEvent> souce, boolean logLevel, final int type) {
        Context context = this.context;
        if (context == null) {
            DebugLog.logError("sendGeneralStats but context is null");
            return false;
        } else if (souce == null || souce.isEmpty()) {
            DebugLog.logError("sendGeneralStats but event list is empty!!");
            return true;
        } else {
            // Group events by the value createEvent tagged them with; untagged ones go under "1"
            Map groups = new HashMap();
            Iterator<CommonEvent> it = souce.iterator();
            while (it.hasNext()) {
                CommonEvent event = it.next();
                // Null entries, such as failed createEvent results from reportAlarm or
                // reportBatch, are logged and left out of every group.
                if (event == null) {
                    DebugLog.logError("common event in cache is null");
                } else if (event.eventInfo == null || !event.eventInfo.containsKey("bb423e061e09d0b0")) {
                    ArrayList group = (ArrayList) groups.get("1");
                    if (group == null) {
                        group = new ArrayList();
                        groups.put("1", group);
                    }
                    group.add(event);
                } else {
                    // Removing the entry keeps it out of eventInfo before encoding. Example:
                    // events tagged "105", "105" and "106" plus one untagged event produce three
                    // packets, keyed "105", "106" and "1".
                    String versionCode = event.eventInfo.remove("bb423e061e09d0b0");
                    ArrayList group = (ArrayList) groups.get(versionCode);
                    if (group == null) {
                        group = new ArrayList();
                        groups.put(versionCode, group);
                    }
                    group.add(event);
                }
            }
            for (Object key : groups.keySet()) {
                ArrayList<Pair<String, Long>> infoList = new ArrayList<>();
                // Each group is encoded on its own with the same extras and a fresh infoList,
                // which is then passed to reportBatch together with that packet.
                byte[] packet = getProto(type).encodeEvents(context, (List<CommonEvent>) groups.get(key), this.extras, infoList);
                StringBuilder sb = new StringBuilder("will send bytes size:");
                sb.append(packet == null ? 0 : packet.length);
                BLiveStatLog.info("BLiveStatisSDK", sb.toString());
                if (packet != null && packet.length > 0) {
                    // logLevel picks 10 when true and 5 when false; a null or empty packet is only
                    // logged.
                    SenderRouter.getSender(AppContext.getContext(), 1).reportBytes(type, packet, logLevel ? 10 : 5, infoList);
                }
            }
            logTriggerSend(souce, type);
            return true;
        }
    }

    public final void cancelCacheTimer() {
        TaskExecutor.cancel(this.mSendCacheTask);
        this.mSendCacheTask = null;
    }

    public final void cancelSendTimer() {
        TaskExecutor.cancel(this.mSendTask);
        this.mSendTask = null;
    }

    /**
     * Runs PostUploadTask on TaskExecutor, off the caller's thread.
     */
    public final void onLogout() {
        DebugLog.log("logout or kickoff");
        TaskExecutor.execute(new PostUploadTask(this));
    }

    /**
     * Sends straight away on type 1 without going through EventCache, so nothing is queued or
     * saved to the database.
     */
    public final void reportAlarm(String eventId, List<Map<String, String>> attrsList) {
        if (this.context == null) {
            return;
        }
        if (!TextUtils.isEmpty(eventId)) {
            if (!attrsList.isEmpty()) {
                List<CommonEvent> events = new ArrayList<>();
                for (Map<String, String> attrs : attrsList) {
                    events.add(createEvent(eventId, attrs));
                }
                DebugLog.log("reportAlarm: " + attrsList);
                sendEvents(events, true, 1);
            }
        }
    }

    /**
     * Posts UploadWithExtrasTask and UploadFromDbTask as two separate executor tasks.
     */
    public final void checkSendCachedEvents() {
        DebugLog.log("GeneralEventReport checkSendCachedEvents!");
        TaskExecutor.execute(new UploadWithExtrasTask(this));
        TaskExecutor.execute(new UploadFromDbTask(this));
    }

    private static void logTriggerSend(List<CommonEvent> customInfos, int type) {
        if (DebugLog.isEnabled() && customInfos != null) {
            ArrayList eventIds = new ArrayList();
            for (CommonEvent customInfo : customInfos) {
                if (customInfo != null && customInfo.eventId != null) {
                    eventIds.add(customInfo.eventId);
                }
            }
            DebugLog.log("TriggerSend -> " + eventIds.toString() + " type:" + (type == 2 ? "PB" : "YY"));
            if (type == 2) {
                DebugLog.log("PB_STAT", "TriggerSend -> " + eventIds.toString());
            }
        }
    }

    /**
     * The map is copied on the caller's thread before it is handed to the executor, so later
     * changes by the caller don't reach MergeExtrasTask.
     */
    public final void reportWithCallback(Map<String, String> events, boolean addabi, ICommonCallback callback) {
        HashMap copy = new HashMap(events);
        TaskExecutor.execute(new MergeExtrasTask(this, addabi, copy, callback));
    }

    /**
     * Stores the ABI-augmented copy as logExtra, leaving the map passed in unchanged.
     */
    private static void fillExtraInfo(CommonEvent commonEvent, Map<String, String> extraMap) {
        Map<String, String> withAbi = addABIToRightNowVm(extraMap);
        commonEvent.logExtra = withAbi;
        DebugLog.log("fillExtraInfo  eventId=" + commonEvent.eventId + ", log_extra=" + withAbi);
    }

    // Flushes pending events when logged in, otherwise resets the login state
    private void checkLoginState() {
        if (LoginChecker.isYyLogin()) {
            EventCache eventCache = EventCache.getInstance();
            if (!eventCache.isAllEmpty()) {
                sendAllTypes();
                return;
            }
            // Reached only when logged in with nothing pending; when not logged in, nothing
            // happens here.
            LoginChecker.resetAuthState();
        }
    }

    /**
     * Runs checkLoginState first, so events already pending may be sent before this one is queued.
     */
    public final void report(String eventId, Map<String, String> attrs, boolean immediately, boolean isLogout, int type) {
        checkLoginState();
        CommonEvent event = createEvent(eventId, attrs);
        if (event != null) {
            EventCache.getInstance().addPending(event, type);
            // When immediately is false, every pending event of both types is sent now; when it is
            // true, trySend decides per type whether to send or to save and start a timer.
            if (!immediately) {
                DebugLog.log("SendImmediately -> eventId=" + eventId + ", events=" + attrs + ", extras=" + this.extras);
                sendAllTypes();
                return;
            }
            DebugLog.log("SendDefer -> eventId=" + eventId + ", events=" + attrs + ", extras=" + this.extras);
            // Once set, this switches trySend to batchLimit and the shorter deferSendMs timer
            // until the next sendCachedEvents.
            if (isLogout) {
                this.mSendRightNow = true;
            }
            if (this.context != null) {
                trySend(1);
                trySend(2);
            }
        }
    }

    /**
     * Does nothing when both pending lists are empty or the context is null.
     */
    public final void trySendCached() {
        if (this.context != null) {
            if (!EventCache.getInstance().isAllEmpty()) {
                sendAllTypes();
            }
        }
    }

    /**
     * A null or empty id or list returns at once.
     */
    public final void reportBatch(String eventId, List<Map<String, String>> attrsList, int type) {
        if (!TextUtils.isEmpty(eventId)) {
            if (attrsList != null) {
                if (!attrsList.isEmpty()) {
                    checkLoginState();
                    List<Map<String, String>> copies = new ArrayList<>();
                    Iterator<Map<String, String>> it = attrsList.iterator();
                    while (it.hasNext()) {
                        Map<String, String> attrs = it.next();
                        // Null maps are dropped, and the others are copied, so changes the caller
                        // makes after the call don't affect the events.
                        if (attrs != null) {
                            copies.add(new HashMap<>(attrs));
                        }
                    }
                    List<CommonEvent> events = new ArrayList<>();
                    for (Map<String, String> params : copies) {
                        events.add(createEvent(eventId, params));
                    }
                    EventCache.getInstance().addAllPending(events, type);
                    // Flushes both types right after queuing, whatever the value of type.
                    sendAllTypes();
                }
            }
        }
    }
}
