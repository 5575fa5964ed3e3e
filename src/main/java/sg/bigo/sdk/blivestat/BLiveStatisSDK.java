/*
 * Central singleton for the statistics SDK. initConfig wires the shared reporters, sender settings
 * and cached-event sending, and sets the initialized flag only at its end, so onResume and
 * appLifeChange do nothing until it finishes. App lifecycle calls then start and end sessions,
 * use-time records and the lifecycle timer. The public report methods mostly hand their work to
 * TaskExecutor as small task objects. The static helpers below (sampling, disabled events, stay
 * place, quit) take the instance as an argument and work on its package-visible fields, while the
 * synchronized methods guard session state, sample rates and the disabled-event set.
 */
package sg.bigo.sdk.blivestat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.common.FileUtils;
import sg.bigo.sdk.blivestat.cache.StatCache;
import sg.bigo.sdk.blivestat.cache2.EventReporter;
import sg.bigo.sdk.blivestat.config.IDeferEventConfig;
import sg.bigo.sdk.blivestat.config.StatisConfig;
import sg.bigo.sdk.blivestat.config.StatisGlobalConfig;
import sg.bigo.sdk.blivestat.info.basestat.BaseStatMonitor;
import sg.bigo.sdk.blivestat.info.basestat.BaseStaticsReporter;
import sg.bigo.sdk.blivestat.info.basestat.InfoFiller;
import sg.bigo.sdk.blivestat.info.basestat.ReportBackoffScheduler;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.StaticsInfo;
import sg.bigo.sdk.blivestat.info.cache.EventCache;
import sg.bigo.sdk.blivestat.info.cache.GeneralEventReporter;
import sg.bigo.sdk.blivestat.info.cache.PendingItem;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.log.DebugLog;
import sg.bigo.sdk.blivestat.log.IStatLog;
import sg.bigo.sdk.blivestat.sender.SenderRouter;
import sg.bigo.sdk.blivestat.config2.ReportInterval;
import sg.bigo.sdk.blivestat.config2.StatCodes;
import sg.bigo.sdk.blivestat.metric.StatReporter;
import sg.bigo.sdk.blivestat.utils.DeviceInfoUtils;
import sg.bigo.sdk.blivestat.utils.DualSimUtils;
import sg.bigo.sdk.blivestat.utils.RandomUtils;
import sg.bigo.sdk.blivestat.utils.SessionUtils;
import sg.bigo.sdk.blivestat.utils.TaskExecutor;

public final class BLiveStatisSDK {
    private static final String TAG = "BLiveStatisSDK";
    /**
     * Sample rate returned for events with no configured rate; a rate equal to this value means
     * the event is always reported without a "_p_" tag.
     */
    static int defaultPriority = -1;
    BaseEventWrapper eventWrapper;
    /**
     * Session state: -1 before any session, 1 after startSession, 2 after simulateQuit;
     * startSession only accepts -1 or 2, so a running session cannot be restarted.
     */
    int state = -1;
    private String lastSessionId = "";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Owns the delayed flush posted on mainHandler; initConfig cancels any pending run of it.
     */
    DelayedFlush deferredFlush = new DelayedFlush();
    AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Volatile so that disable() on one thread is seen by the reportGeneralEvent* checks on caller
     * threads; no shown code sets it back to false.
     */
    private volatile boolean disabled = false;
    String stayPlace = "";
    /**
     * Every closed use-time record is appended here by saveUseTime; currentUseTime holds the open
     * one, or null when none is open.
     */
    JSONArray useTimeRecords = new JSONArray();
    JSONObject currentUseTime = null;
    private BaseEventWrapper.IReportGeneralInstall installListener = new InstallReporter(this);
    /**
     * Wall-clock start of the latest foreground period; simulateQuit treats zero as unset and
     * resets both times to zero after reporting.
     */
    long foregroundStartTime = 0;
    long lastActiveTime = 0;
    BaseStaticsReporter baseStatManager;
    GeneralEventReporter tcpChannel;
    StatReporter lifecycleTimer;
    IReportCallback reportCallback;
    /**
     * Volatile because it is read without a lock by onResume and appLifeChange while initConfig
     * may still be running on another thread.
     */
    volatile boolean initialized = false;
    /**
     * Event id to sample percentage, filled only by setSampleReportConfig with values 0 to 99.
     */
    private HashMap<String, Integer> sampleRates = new HashMap<>();
    HashSet<String> disabledEvents = new HashSet<>();

    /**
     * Holder idiom: the JVM creates the instance on the first call to instance(), and class
     * initialization makes that creation thread-safe without locking.
     */
    private static final class InstanceHolder {
        private static final BLiveStatisSDK instance = new BLiveStatisSDK();

        private InstanceHolder() {
        }
    }

    private BLiveStatisSDK() {
    }

    public static BLiveStatisSDK instance() {
        return InstanceHolder.instance;
    }

    /**
     * Runs once: a null context is logged and ignored, and a second call after success returns at
     * once. config must be non-null, since it is dereferenced without a check.
     */
    public final void initConfig(Context context, StatisConfig config, int eventType, String pid) {
        if (context == null || this.initialized) {
            if (context == null) {
                BLiveStatLog.w(TAG, "initConfig context == null");
                return;
            }
            return;
        }
        // Debug and log settings are applied first so the log lines below already go through the
        // chosen logger.
        DebugLog.setDebug(config.getCommonInfoProvider().isDebug());
        IStatLog logImp = config.getLogImp();
        if (logImp != null) {
            BLiveStatLog.setLogImp(logImp);
        }
        BLiveStatLog.i(TAG, "statistic sdk config start");
        StatisGlobalConfig.init(pid);
        StatisGlobalConfig.setLimit(config.getCommonInfoProvider().getVersionCode());
        SessionUtils.generateSession();
        StatCache.init(AppContext.getContext(), pid);
        StatisGlobalConfig.setCustomConfig(config);
        ReportInterval.setInterval(eventType);
        StatCodes.onTypeChanged(eventType);
        // From here the collaborators are wired: the shared event wrapper gets the install
        // listener, and a new TCP-side reporter and the base stat manager are kept in fields for
        // later report calls.
        this.eventWrapper = BaseEventWrapper.Holder.INSTANCE;
        this.eventWrapper.setGeneralInstallListener(this.installListener);
        this.tcpChannel = new GeneralEventReporter(AppContext.getContext());
        this.baseStatManager = BaseStaticsReporter.getInstance();
        if (this.deferredFlush != null) {
            this.deferredFlush.cancelFlush();
        }
        // The lifecycle timer is created only once and built on the tcpChannel created just above.
        if (this.lifecycleTimer == null) {
            AppContext.getContext();
            this.lifecycleTimer = new StatReporter(this.tcpChannel);
        }
        IDeferEventConfig deferConfig = config.getDeferEventConfig();
        // Batch size and send delay for high-priority events change only when a defer config is
        // supplied; otherwise GeneralEventReporter keeps its own values.
        if (deferConfig != null) {
            GeneralEventReporter.setBatchLimit(deferConfig.getHighPriorityBatchCount());
            GeneralEventReporter.setDeferSendMs(deferConfig.getHighPrioritySendInterval());
        }
        getHttpSenderConfig(AppContext.getContext()).setCanSendInBackground(config.canSendStatsInBackground());
        EventReporter.initTcpChannel(AppContext.getContext());
        SparseArray<SparseArray<Set<String>>> rolloutConfig = config.getRolloutConfig();
        int i = 0;
        // Each rollout entry only produces an unsupported-config warning, one per entry; no
        // rollout setting is applied.
        if (rolloutConfig != null) {
            while (i < rolloutConfig.size()) {
                rolloutConfig.keyAt(i);
                rolloutConfig.valueAt(i);
                EventReporter.warnServerConfigUnsupported();
                i++;
            }
        }
        DualSimUtils.getInstance().init(AppContext.getContext());
        // Events cached earlier are sent, the config load task is queued, and the use-time report
        // runs in the background before the backoff scheduler plans its next run.
        this.tcpChannel.checkSendCachedEvents();
        BLiveStatLog.i(TAG, "trigger send cache event");
        checkReportEventAndSend();
        TaskExecutor.execute(new UseTimeReportTask(this));
        ReportBackoffScheduler.getInstance().scheduleNext();
        BLiveStatLog.i(TAG, "statistic sdk config finish");
        // Set last, so lifecycle callbacks that arrive during setup are dropped rather than seeing
        // half-built fields.
        this.initialized = true;
    }

    public final void onResume(String stayPlace) {
        // Requires both global enablement and finished init; the stay place is passed on to
        // SdkInitTask.
        if (StatisGlobalConfig.isEnabled() && this.initialized) {
            TaskExecutor.execute(new SdkInitTask(this, stayPlace));
        }
    }

    public final void onPause() {
        // Unlike onResume, this does not check initialized.
        if (StatisGlobalConfig.isEnabled()) {
            TaskExecutor.execute(new HeartbeatTask(this));
        }
    }

    /**
     * Synchronized so foreground and background switches are handled one at a time; the sender
     * router, a background task and the lifecycle timer are all switched together.
     */
    public final synchronized void appLifeChange(boolean foreground) {
        if (!this.initialized) {
            return;
        }
        if (foreground) {
            DebugLog.d("app enter foreground");
            SenderRouter.enterForeground(AppContext.getContext());
            TaskExecutor.execute(new SdkInitTask2(this));
            if (this.lifecycleTimer != null) {
                this.lifecycleTimer.resume();
            }
            // Taken after the timer resumes; simulateQuit later subtracts this from lastActiveTime
            // to get the stay time.
            this.foregroundStartTime = System.currentTimeMillis();
        } else {
            DebugLog.d("app enter background");
            SenderRouter.enterBackground(AppContext.getContext());
            TaskExecutor.execute(new SdkStartTask(this));
            if (this.lifecycleTimer != null) {
                this.lifecycleTimer.pause();
            }
        }
    }

    // Starts the base statistics monitor once, if reporting is enabled.
    static void startBaseStatMonitor() {
        // Skipped when the monitor reports it has already started, so repeated calls do not start
        // it twice.
        if (StatisGlobalConfig.isEnabled() && !BaseStatMonitor.getInstance().isStarted()) {
            BaseStatMonitor.getInstance().start(AppContext.getContext());
        }
    }

    static void startUseTime(BLiveStatisSDK sdk, String className) {
        // Use time is not tracked when the report interval is 48 or 85; saveUseTime and
        // simulateQuit make the same check.
        if (ReportInterval.getInterval() != 48 && ReportInterval.getInterval() != 85) {
            long currentTimeMillis = System.currentTimeMillis();
            // Replaces any open record, so a start without a matching save drops the earlier one.
            // JSON errors are ignored and leave a partly filled record.
            JSONObject useTime = sdk.currentUseTime = new JSONObject();
            try {
                useTime.put("class_name", className == null ? "" : className);
                sdk.currentUseTime.put("start_time", currentTimeMillis);
            } catch (JSONException e) {
            }
        }
    }

    // Closes the current use-time record and stores it in the app's files dir.
    static void saveUseTime(BLiveStatisSDK sdk) {
        // Does nothing if no record is open; after a save currentUseTime is null, so a second save
        // without a new start writes nothing.
        if (ReportInterval.getInterval() != 48 && ReportInterval.getInterval() != 85) {
            long currentTimeMillis = System.currentTimeMillis();
            JSONObject useTime = sdk.currentUseTime;
            if (useTime != null) {
                try {
                    useTime.put("end_time", currentTimeMillis);
                    // The record is kept in memory in useTimeRecords, and only this single
                    // record's JSON is written to the file.
                    sdk.useTimeRecords.put(sdk.currentUseTime);
                    Context context = AppContext.getContext();
                    String data = sdk.currentUseTime.toString();
                    File file = new File(context.getFilesDir(), "statsdk_use_time_info");
                    FileUtils.ensureFile(file);
                    if (TextUtils.isEmpty(data)) {
                        BLiveStatLog.w(TAG, "save data to file" + "statsdk_use_time_info" + " error");
                    } else {
                        FileUtils.writeString(file, data);
                    }
                } catch (JSONException e) {
                }
                // Cleared even when JSON writing failed, so a broken record is not saved again.
                sdk.currentUseTime = null;
            }
        }
    }

    static void reportStayPlace(BLiveStatisSDK sdk) {
        // Reports only when a stay place has been set; an empty string means no report.
        if (!TextUtils.isEmpty(sdk.stayPlace)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("stay_place", sdk.stayPlace);
            sdk.reportGeneralEventImmediately("010106001", params);
        }
    }

    /**
     * Exact, case-sensitive match against the set given to setDisableReportEvents.
     */
    static boolean isEventDisabled(BLiveStatisSDK sdk, String eventId) {
        return sdk.disabledEvents.contains(eventId);
    }

    // Applies the configured sample rate; a sampled event is tagged with "_p_".
    static boolean checkSampleRate(BLiveStatisSDK sdk, String eventId, Map<String, String> params) {
        // Example: with a configured rate of 20, a random percent of 5 keeps the event and adds
        // "_p_"="20" to params, while 37 drops it. With no rate, getPriority returns -1 and the
        // event is kept unchanged.
        int priority = sdk.getPriority(eventId);
        int unset = BLiveStatisSDK.defaultPriority;
        boolean report = true;
        if (priority != unset) {
            if (RandomUtils.nextPercent() < priority) {
                // Mutates the caller's map, so params must be writable.
                params.put("_p_", String.valueOf(priority));
            } else {
                report = false;
            }
            if (!report) {
                BLiveStatLog.d(TAG, "report event but event=" + eventId + " is disable report");
            }
        }
        return report;
    }

    /**
     * List version of checkSampleRate: one random draw decides for the whole list, and every map
     * gets the same "_p_" tag.
     */
    static boolean checkSampleRateList(BLiveStatisSDK sdk, String eventId, List<Map<String, String>> list) {
        int priority = sdk.getPriority(eventId);
        int unset = BLiveStatisSDK.defaultPriority;
        boolean report = true;
        if (priority != unset) {
            // When a rate is set, a null or empty list is rejected; with no rate the method
            // returns true even for an empty list.
            if (list != null && list.size() > 0 && RandomUtils.nextPercent() < priority) {
                String value = String.valueOf(priority);
                for (Map<String, String> params : list) {
                    params.put("_p_", value);
                }
            } else {
                report = false;
            }
        }
        return report;
    }

    // Ends the running session and reports the app stay time.
    static void simulateQuit(BLiveStatisSDK sdk) {
        // The base monitor is stopped on every call, even when no session is running.
        BaseStatMonitor.getInstance().stop();
        // Only a running session (state 1) is closed, so a repeated quit is ignored apart from
        // stopping the monitor.
        if (sdk.state == 1) {
            sdk.state = 2;
            sdk.uploading.set(false);
            if (StatisGlobalConfig.isEnabled()) {
                long lastActive = sdk.lastActiveTime;
                // Stay time is reported only when both times are set. Example: foreground start
                // 1000 and last active 61000 give app_staytime1 60000 and app_staytime2 90000,
                // since 30000 ms is added.
                if (lastActive > 0L) {
                    long start = sdk.foregroundStartTime;
                    if (start > 0L) {
                        long stayTime = lastActive - start;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("app_staytime1", String.valueOf(stayTime));
                        params.put("app_staytime2", "" + (stayTime + 30000L));
                        params.put("login_timestamp", "" + sdk.foregroundStartTime);
                        sdk.reportGeneralEventImmediately("010103001", params);
                        // Both times are reset after reporting so the same period is not reported
                        // again by a later quit.
                        sdk.lastActiveTime = 0L;
                        sdk.foregroundStartTime = 0L;
                    }
                }
            }
            if (ReportInterval.getInterval() != 48 && ReportInterval.getInterval() != 85) {
                TaskExecutor.execute(new QuitTask(sdk));
            }
            SessionUtils.exit();
            DebugLog.d("Simulate quit app");
        }
    }

    public final IStatReport getGNStatReportWrapper() {
        // A new wrapper is returned on every call.
        return new GNStatReportWrapper();
    }

    public final void setDebug(boolean isDebug) {
        StatisGlobalConfig.setDebugOverride(isDebug);
        DebugLog.setDebug(isDebug);
    }

    public final boolean isDebug() {
        return StatisGlobalConfig.isDebug2();
    }

    /**
     * The context is only passed on to SenderRouter; initConfig uses this to set background
     * sending.
     */
    public final IHttpSenderConfig getHttpSenderConfig(Context context) {
        return SenderRouter.getHttpConfig(context);
    }

    public final ITcpSenderConfig getTcpSenderConfig() {
        return SenderRouter.getTcpConfig();
    }

    public final void setSenderCallback(IStatisSenderCallback callback) {
        TaskExecutor.execute(new SenderCallbackSetter(this, callback));
    }

    public final void reportDailyReport(Context context) {
        TaskExecutor.execute(new DailyReportTask(this, context));
    }

    public final synchronized void setReportEventCallback(IReportCallback callback) {
        this.reportCallback = callback;
    }

    public final synchronized int getStaticState() {
        return this.state;
    }

    /**
     * True only when both the stored and the current session id are non-empty and differ. The
     * stored id is updated on every call, so the first call and any repeat within one session
     * return false.
     */
    public final synchronized boolean isNewSession() {
        boolean ret;
        String curSessionId = SessionUtils.getSessionId();
        if (TextUtils.isEmpty(this.lastSessionId) || TextUtils.isEmpty(curSessionId) || TextUtils.equals(this.lastSessionId, curSessionId)) {
            ret = false;
        } else {
            ret = true;
        }
        this.lastSessionId = curSessionId;
        return ret;
    }

    /**
     * Clamps days to 3..7 and count to 1000..10000 before passing them to StatCache; for example
     * 10 days and 500 events become 7 and 1000.
     */
    public final synchronized void setExpireTimeAndMaxCount(int expireDay, int maxCount) {
        int expireTime;
        int maxCountLocal;
        if (expireDay > 7) {
            expireTime = 7;
        } else if (expireDay < 3) {
            expireTime = 3;
        } else {
            expireTime = expireDay;
        }
        if (maxCount > 10000) {
            maxCountLocal = 10000;
        } else if (maxCount < 1000) {
            maxCountLocal = 1000;
        } else {
            maxCountLocal = maxCount;
        }
        StatCache.setRetention(expireTime, maxCountLocal);
    }

    public final void setGeneralEventExtraInfo(Map<String, String> info, boolean isForever) {
        setGeneralEventExtraInfo(info, isForever, null);
    }

    /**
     * Before initConfig tcpChannel is null, so the info is only logged as rejected and the
     * callback is not called.
     */
    public final synchronized void setGeneralEventExtraInfo(Map<String, String> info,
            boolean isForever, ICommonCallback callback) {
        if (this.tcpChannel != null) {
            this.tcpChannel.reportWithCallback(info, isForever, callback);
            return;
        }
        BLiveStatLog.w(TAG, "No tcp channel, can't not use setLogExtra method");
    }

    public final void addAlarm(String identify, String resultUrl, boolean result,
            int costTs, String exception, boolean forceReport) {
        TaskExecutor.execute(new AlarmTask(this, identify, resultUrl, result, costTs, exception, forceReport));
    }

    /**
     * Both arguments are ignored; the only effect is the unsupported-config warning.
     */
    public final void setRolloutConfig(int eventType, SparseArray<Set<String>> eventTypeSet) {
        EventReporter.warnServerConfigUnsupported();
    }

    /**
     * Synchronized with the other state readers; a new session id is made before state turns to 1,
     * and false means a session is already running.
     */
    final synchronized boolean startSession() {
        if (this.state != 2 && this.state != -1) {
            return false;
        }
        SessionUtils.generateSession();
        this.state = 1;
        return true;
    }

    public final void reportBaseEventRollout(Context context, BaseStaticsInfo staticsInfo, boolean urgent) {
        TaskExecutor.execute(new StatPersistTask(this, context, staticsInfo, urgent));
    }

    public final void reportCommonEvent(Context context, StaticsInfo staticsInfo) {
        reportCommonEvent(context, staticsInfo, false);
    }

    /**
     * A null context is logged and the event dropped. Otherwise the application context is used to
     * fill the info from the global config, and the urgent flag is passed as the third argument of
     * reportEvent, which queues a StatSendTask.
     */
    public final void reportCommonEvent(Context context, StaticsInfo staticsInfo, boolean urgent) {
        if (context == null) {
            BLiveStatLog.w(TAG, "reportCommonEvent context==null");
            return;
        }
        Context ctx = context.getApplicationContext();
        reportEvent(ctx, InfoFiller.fillStaticsInfo(ctx, staticsInfo, StatisGlobalConfig.getConfig()), urgent);
    }

    public final void reportBaseEvent(Context context, BaseStaticsInfo baseStatics) {
        reportBaseEvent(context, baseStatics, false);
    }

    /**
     * Same flow as reportCommonEvent, but filled as base info.
     */
    public final void reportBaseEvent(Context context, BaseStaticsInfo baseStatics, boolean urgent) {
        if (context == null) {
            BLiveStatLog.w(TAG, "reportBaseEvent context==null");
            return;
        }
        Context ctx = context.getApplicationContext();
        reportEvent(ctx, InfoFiller.fillBaseInfo(ctx, baseStatics, StatisGlobalConfig.getConfig()), urgent);
    }

    public final void reportOtherStatData(IInfo data, int priority) {
        TaskExecutor.execute(new InfoReportTask(this, data, priority));
    }

    public final void reportEvent(Context context, BaseStaticsInfo statInfo, boolean needEncrypt) {
        TaskExecutor.execute(new StatSendTask(this, statInfo, needEncrypt));
    }

    public final void reportLogin(Context ctx, String type) {
        TaskExecutor.execute(new LoginReportTask(this, ctx, type));
    }

    public final void reportRegister(Context ctx, String type) {
        TaskExecutor.execute(new RegisterReportTask(this, ctx, type));
    }

    public final void reportInstallEvent(Context ctx) {
        TaskExecutor.execute(new InstallReportTask(this, ctx));
    }

    public final void onUserLogout() {
        TaskExecutor.execute(new FlushTask(this));
    }

    public final void reportEvent(Context context, BaseStaticsInfo statInfo) {
        TaskExecutor.execute(new StatUploadTask(this, statInfo));
    }

    public final void reportGeneralEventDefer(String key, Map<String, String> params) {
        reportGeneralEventDefer(key, params, false);
    }

    /**
     * Overload chain: sending defaults to false and eventType to 1.
     */
    public final void reportGeneralEventDefer(String key, Map<String, String> params, boolean sending) {
        reportGeneralEventDefer(key, params, sending, 1);
    }

    public final void reportGeneralEventDefer(String key, Map<String, String> params, boolean sending, int eventType) {
        // Checked on the caller thread before queuing; events issued after disable() are dropped
        // with only a debug log.
        if (this.disabled) {
            DebugLog.d("reportGeneralEventDefer but disabled");
        } else {
            TaskExecutor.execute(new GeneralEventDeferTask(this, key, params, sending, eventType));
        }
    }

    public final void reportGeneralEventImmediately(String key, Map<String, String> params) {
        reportGeneralEventImmediately(key, params, 1);
    }

    /**
     * Same disabled check as the deferred path; eventType defaults to 1 in the two-argument
     * overload.
     */
    public final void reportGeneralEventImmediately(String key, Map<String, String> params, int eventType) {
        if (this.disabled) {
            DebugLog.d("reportGeneralEventImmediately but disabled");
        } else {
            TaskExecutor.execute(new GeneralEventImmediateTask(this, key, params, eventType));
        }
    }

    public final void reportGeneralEventListImmediately(String key, List<Map<String, String>> params) {
        reportGeneralEventListImmediately(key, params, 1);
    }

    public final void reportGeneralEventListImmediately(String key, List<Map<String, String>> params, int eventType) {
        if (this.disabled) {
            DebugLog.d("reportGeneralEventListImmediately but disabled");
        } else {
            TaskExecutor.execute(new EventListImmediateTask(this, key, params, eventType));
        }
    }

    /**
     * An empty key or a key missing from sampleRates gives defaultPriority, which means no
     * sampling.
     */
    private int getPriority(String key) {
        if (TextUtils.isEmpty(key)) {
            return defaultPriority;
        }
        Integer value = this.sampleRates.get(key);
        if (value != null) {
            return value.intValue();
        }
        return defaultPriority;
    }

    /**
     * Keeps only numeric values and prefixes their keys; for example {"load":"120","src":"x"}
     * becomes {"avg_load":"120"}. A fresh map is returned, so the input is not changed.
     */
    private static Map<String, String> withAveragePrefix(Map<String, String> data) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String value = entry.getValue();
            if (DeviceInfoUtils.isNumeric(value)) {
                result.put("avg_" + entry.getKey(), value);
            }
        }
        return result;
    }

    public final void monitorDuration(String event, Map<String, String> duration) {
        if (!TextUtils.isEmpty(event) && duration != null) {
            Map<String, String> params = withAveragePrefix(duration);
            // Nothing is reported when no value was numeric.
            if (params.size() > 0) {
                reportGeneralEventDefer(event, params);
            }
        }
    }

    public final void monitorStatusAndDuration(String event, int status, Map<String, String> duration) {
        if (!TextUtils.isEmpty(event) && duration != null) {
            Map<String, String> params = withAveragePrefix(duration);
            if (params.size() > 0) {
                // "state" is added after filtering, so it has no "avg_" prefix and does not count
                // toward the non-empty check.
                params.put("state", String.valueOf(status));
                reportGeneralEventDefer(event, params);
            }
        }
    }

    public final void monitorStatusRate(String event, int status) {
        // Reports a status count with no duration values; an empty event id is ignored.
        if (!TextUtils.isEmpty(event)) {
            Map<String, String> params = new HashMap<>();
            params.put("state", String.valueOf(status));
            reportGeneralEventDefer(event, params);
        }
    }

    /**
     * Also turns off the base stat manager if initConfig has already created it; before that only
     * the flag is set.
     */
    public final void disable() {
        DebugLog.d("SDK disable report");
        this.disabled = true;
        if (this.baseStatManager != null) {
            this.baseStatManager.disable();
        }
    }

    final synchronized void cacheEvent(String key, Map<String, String> params,
            boolean enabled, int eventType, boolean sending) {
        // The pending cache for each event type is capped at 1000 entries; new events beyond that
        // are logged and dropped instead of evicting older ones.
        if (EventCache.getInstance().pendingSize(eventType) >= 1000) {
            BLiveStatLog.w(TAG, "cache event more than 1000, will drop it !!" + " eventId:" + key + ", type:" + eventType);
            return;
        }
        BLiveStatLog.i(TAG, "cache event before sdk init !!" + " eventId:" + key + ", type:" + eventType);
        PendingItem item = new PendingItem();
        item.key = key;
        item.params = params;
        item.priority = eventType;
        item.sending = enabled;
        item.enabled = sending;
        EventCache.getInstance().addToCache(AppContext.getContext(), item, eventType);
    }

    /**
     * Wraps one Runnable so that cancelFlush removes exactly what scheduleFlush posted; the flush
     * runs on the main looper 30 seconds after scheduling.
     */
    final class DelayedFlush {
        private final Runnable flushRunnable;

        private DelayedFlush() {
            this.flushRunnable = new SdkCallbackTask(this);
        }

        final void scheduleFlush() {
            BLiveStatisSDK.this.mainHandler.postDelayed(this.flushRunnable, 30000L);
        }

        final void cancelFlush() {
            BLiveStatisSDK.this.mainHandler.removeCallbacks(this.flushRunnable);
        }

        final BLiveStatisSDK getSdk() {
            return BLiveStatisSDK.this;
        }
    }

    public final synchronized void removeAllDisableReportEvents() {
        this.disabledEvents.clear();
    }

    /**
     * A null or empty argument only logs a warning and leaves the set as it was, unlike
     * setDisableReportEvents, which clears it in that case.
     */
    public final synchronized void removeDisableReportEvents(HashSet<String> eventSet) {
        if (eventSet == null || eventSet.isEmpty()) {
            BLiveStatLog.w(TAG, "removeDisableReportEvents but eventSet is null or empty!");
        } else {
            this.disabledEvents.removeAll(eventSet);
        }
    }

    /**
     * Config loading and the sending that follows happen on TaskExecutor, so this returns at once.
     */
    public final void checkReportEventAndSend() {
        TaskExecutor.execute(new ConfigLoadTask(this));
    }

    public final synchronized void setSampleReportConfig(String config) {
        DebugLog.d("SampleReportConfig call");
        // Rates are cleared first, so a null or empty config removes all sampling.
        this.sampleRates.clear();
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONArray array = new JSONArray(config);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = array.getJSONObject(i);
                    String eventId = item.optString("eid");
                    // Entries with an empty "eid", or with "p" missing (it defaults to -1) or
                    // outside 0..99, are skipped; for example
                    // [{"eid":"a","p":30},{"eid":"b","p":100}] keeps only a at 30. If parsing
                    // fails partway, entries read before the error stay.
                    int priority = item.optInt("p", defaultPriority);
                    if (!TextUtils.isEmpty(eventId) && priority >= 0 && priority < 100) {
                        this.sampleRates.put(eventId, Integer.valueOf(priority));
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    public final synchronized void setDisableReportEvents(HashSet<String> eventSet) {
        if (eventSet == null || eventSet.isEmpty()) {
            removeAllDisableReportEvents();
        } else {
            // The caller's set is stored by reference, so later changes to it by the caller change
            // which events are disabled.
            this.disabledEvents = eventSet;
        }
    }
}
