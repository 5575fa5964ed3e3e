/*
 * Turns queued statistics into byte arrays for upload. encodeEvents builds a header object chosen
 * by the current report interval and fills it with device, user and login data from the global
 * config, CommonInfoUtil, LoginChecker and Android Build values. It then attaches the events,
 * records their creation times into the caller's list and merges per-event parameters before
 * serializing with ProtoHelper. encodeStatics adds EventParams entries to a BaseStaticsInfo and
 * serializes it, encodeInfo serializes an IInfo unchanged, and each returns EMPTY when
 * serialization yields no bytes.
 */
package sg.bigo.sdk.blivestat.info.stats;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.blivestat.config.IStatisConfig;
import sg.bigo.sdk.blivestat.config.StatisGlobalConfig;
import sg.bigo.sdk.blivestat.config2.ReportInterval;
import sg.bigo.sdk.blivestat.info.CommonEvent;
import sg.bigo.sdk.blivestat.info.EventParams;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;
import sg.bigo.sdk.blivestat.info.cache.PayloadEncoder;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.utils.CommonInfoUtil;
import sg.bigo.sdk.blivestat.utils.DeviceInfoUtils;
import sg.bigo.sdk.blivestat.utils.LoginChecker;
import sg.bigo.sdk.blivestat.utils.SessionUtils;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * BLive 上报
 */
public final class StatsEncoder implements PayloadEncoder {
    /**
     * The header is filled in stages: provider values first, then login-based overrides, then
     * device and build values, then the events. Later stages overwrite earlier ones; for example,
     * uid is set from the provider and then replaced through CommonInfoUtil.getUid. createTimeList
     * is an output parameter that gains one pair per event with a positive createTime.
     */
    @Override
    public final byte[] encodeEvents(Context context, List<CommonEvent> events, Map<String, String> extras, List<Pair<String, Long>> createTimeList) {
        // The interval picks the concrete header class. The same interval is sent as appkey
        // further down.
        BaseStats baseStats = BaseStats.create(ReportInterval.getInterval());
        IStatisConfig config = StatisGlobalConfig.getConfig();
        if (null != baseStats) {
            // The device id from CommonInfoUtil comes first; if it is empty, it is replaced by an
            // MD5 device id further down.
            baseStats.deviceId = CommonInfoUtil.getDeviceid();

            if (null != config) {
                baseStats.uid = config.getCommonInfoProvider().getUid();
                baseStats.imei = config.getCommonInfoProvider().getImei();
                baseStats.imsi = config.getCommonInfoProvider().getImsi();
                baseStats.hdid = config.getCommonInfoProvider().getHdid();
                baseStats.sdkVersion = config.getCommonInfoProvider().getYySDKVer();
                String mac = config.getCommonInfoProvider().getMac();
                // The mac is sent lowercased, so "AA:BB" becomes "aa:bb"; a null mac stays null.
                baseStats.mac = null != mac ? mac.toLowerCase() : null;
                // The flag is stored as one byte, 1 for debug and 0 otherwise, matching the single
                // byte marshalled for it.
                baseStats.debug = config.getCommonInfoProvider().isDebug() ? (byte) 1 : (byte) 0;
                baseStats.country = config.getCommonInfoProvider().getCountryCode();
                // Each instanceof block fills the extra fields that the matching header class
                // declares.
                if (baseStats instanceof LikeStats){
                    ((LikeStats) baseStats).viewerGender = config.getCommonInfoProvider().getViewerGender();
                    ((LikeStats) baseStats).marketSource = config.getCommonInfoProvider().getMarketSource();
                    ((LikeStats) baseStats).loginState = config.getCommonInfoProvider().getLoginState();
                    ((LikeStats) baseStats).appsflyerId = config.getCommonInfoProvider().getAppsflyerId();
                }
                if (baseStats instanceof BigoCommonStats) {
                    ((BigoCommonStats) baseStats).appsflyerId = config.getCommonInfoProvider().getAppsflyerId();
                    Map<String, String> reserves = config.getReserveMap();
                    if (null != reserves && !reserves.isEmpty()) {
                        for (Map.Entry<String, String> entry:reserves.entrySet()){
                            // Reserve entries with an empty or null key or value are skipped
                            // rather than sent.
                            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())){
                                ((BigoCommonStats) baseStats).reserve.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                }

                if(baseStats instanceof HelloCommonStats)
                {
                    ((HelloCommonStats) baseStats).province = config.getCommonInfoProvider().getProvince();
                }

                if(baseStats instanceof IndigoCommonStats)
                {
                    ((IndigoCommonStats) baseStats).userId = config.getCommonInfoProvider().getUserId();
                    ((IndigoCommonStats) baseStats).userType = config.getCommonInfoProvider().getUserType();
                    ((IndigoCommonStats) baseStats).linkType = config.getCommonInfoProvider().getLinkType();
                    ((IndigoCommonStats) baseStats).accountCC = config.getCommonInfoProvider().getAccountCountryCode();
                    ((IndigoCommonStats) baseStats).simCC = config.getCommonInfoProvider().getSIMCountryCode();

                    ((IndigoCommonStats) baseStats).uid64 = config.getCommonInfoProvider().getUid64();
                }


                // The same appsflyer id and reserve copying as the BigoCommonStats block, reading
                // the config through StatisGlobalConfig.getConfig(), plus the 64-bit uid.
                if (baseStats instanceof BigoCommonStatsWithUid64) {
                    ((BigoCommonStatsWithUid64) baseStats).appsflyerId = StatisGlobalConfig.getConfig()
                            .getCommonInfoProvider().getAppsflyerId();

                    Map<String, String> reserves = StatisGlobalConfig.getConfig().getReserveMap();
                    if (null != reserves && !reserves.isEmpty()) {
                        for (Map.Entry<String, String> entry : reserves.entrySet()) {
                            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                                ((BigoCommonStatsWithUid64) baseStats).reserve.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    ((BigoCommonStatsWithUid64) baseStats).uid64 = StatisGlobalConfig.getConfig()
                            .getCommonInfoProvider().getUid64();
                }

                if (baseStats instanceof BigoCommonStatsWithUid64Copy) {
                    ((BigoCommonStatsWithUid64Copy) baseStats).appsflyerId = StatisGlobalConfig.getConfig()
                            .getCommonInfoProvider().getAppsflyerId();

                    Map<String, String> reserves = StatisGlobalConfig.getConfig().getReserveMap();
                    if (null != reserves && !reserves.isEmpty()) {
                        for (Map.Entry<String, String> entry : reserves.entrySet()) {
                            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                                ((BigoCommonStatsWithUid64Copy) baseStats).reserve.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    ((BigoCommonStatsWithUid64Copy) baseStats).uid64 = StatisGlobalConfig.getConfig()
                            .getCommonInfoProvider().getUid64();
                }
            }
            if (null != baseStats) {
                // Replaces the provider uid set above with the value CommonInfoUtil derives from
                // the config.
                baseStats.uid = CommonInfoUtil.getUid(config);
                int curUid = LoginChecker.getUid();
                // When LoginChecker holds a nonzero uid that differs from the header uid (e.g.
                // header 100, login 200), a LikeStats header takes its login state from
                // LoginChecker, and the previous login state is saved back to LoginChecker; a
                // login uid of 0 leaves it alone.
                if(baseStats.uid !=curUid && curUid != 0){
                    if (baseStats instanceof LikeStats){
                        int preUid = ((LikeStats) baseStats).loginState;
                        ((LikeStats) baseStats).loginState = LoginChecker.getLoginState();
                        LoginChecker.saveLoginState(preUid);
                    }
                }
                if(baseStats instanceof IndigoCommonStats)
                {
                    String preUserId = ((IndigoCommonStats) baseStats).userId;
                    String curUserId = LoginChecker.getUserId();
                    // A nonempty LoginChecker user id that differs from the provider's replaces
                    // it, and the replaced id goes to LoginChecker.saveUserId; an empty one keeps
                    // the provider value.
                    if(!TextUtils.isEmpty(curUserId)&&!curUserId.equals(preUserId)){
                        ((IndigoCommonStats) baseStats).userId = curUserId;
                        LoginChecker.saveUserId(preUserId);
                    }
                    ((IndigoCommonStats) baseStats).uid64 = CommonInfoUtil.getUid64(config);
                }
                if (baseStats instanceof BigoCommonStatsWithUid64) {
                    long pre = ((BigoCommonStatsWithUid64) baseStats).uid64;
                    long curLoginUid64 = LoginChecker.getUid64();
                    // Same rule as the 32-bit uid: a nonzero login uid64 that differs wins, and
                    // the old value goes to LoginChecker.saveUid64; 0 means no override.
                    if (pre != curLoginUid64 && curLoginUid64 != 0) {
                        ((BigoCommonStatsWithUid64) baseStats).uid64 = curLoginUid64;
                        LoginChecker.saveUid64(pre);
                    }
                }
                if (baseStats instanceof BigoCommonStatsWithUid64Copy) {
                    long pre = ((BigoCommonStatsWithUid64Copy) baseStats).uid64;
                    long curLoginUid64 = LoginChecker.getUid64();
                    if (pre != curLoginUid64 && curLoginUid64 != 0) {
                        ((BigoCommonStatsWithUid64Copy) baseStats).uid64 = curLoginUid64;
                        LoginChecker.saveUid64(pre);
                    }
                }
            }
            if (TextUtils.isEmpty(baseStats.deviceId)) {
                baseStats.deviceId = DeviceInfoUtils.getDeviceIdMd5(context);
            }
            baseStats.os = config.getCommonInfoProvider().getOSDesc();
            baseStats.osVersion = android.os.Build.VERSION.RELEASE;
            // Version code, operator, channel, resolution and dpi need a context; with a null
            // context these fields keep their defaults.
            if (null != context) {
                baseStats.clientVersion = String.valueOf(DeviceInfoUtils.getVersionCode(context));
                baseStats.isp = DeviceInfoUtils.getNetworkOperator(context);
                baseStats.channel = config.getCommonInfoProvider().getAppChannel();
                baseStats.resolution = CommonInfoUtil.getResolution(context);
                baseStats.dpi = CommonInfoUtil.getDpi(context);
            }
            // The time zone value is turned into text by string concatenation.
            baseStats.tz = CommonInfoUtil.getTz() + "";
            baseStats.locale = CommonInfoUtil.getLocal(context);
            baseStats.model = Build.MODEL;
            baseStats.vendor = Build.MANUFACTURER;
            // The interval is sent as text, e.g. interval 3 becomes appkey "3".
            baseStats.appkey = ReportInterval.getInterval() + "";
            baseStats.guid = CommonInfoUtil.getGuid();
            // The advertising id goes into the gaid or advertisingId field, depending on which
            // header class was created.
            if (baseStats instanceof  BigoCommonStats){
                ((BigoCommonStats) baseStats).gaid = config.getCommonInfoProvider().getAdvertisingId();
            }
            if(baseStats instanceof LikeStats){
                ((LikeStats) baseStats).advertisingId = config.getCommonInfoProvider().getAdvertisingId();
            }
            if(baseStats instanceof IndigoCommonStats)
            {
                ((IndigoCommonStats) baseStats).gaid = config.getCommonInfoProvider().getAdvertisingId();
            }
            if(baseStats instanceof BigoCommonStatsWithUid64Copy){
                ((BigoCommonStatsWithUid64Copy) baseStats).gaid = config.getCommonInfoProvider().getAdvertisingId();
            }
        }
        // The caller's list is attached as is, so the logExtra changes below also apply to the
        // caller's event objects.
        baseStats.events = events;
        baseStats.sessionId = SessionUtils.getSessionId();

        if(baseStats instanceof IndigoCommonStats)
        {
            // Extras are copied into a new map, so later changes to the caller's map do not alter
            // the header; null extras leave abExtra as it was.
            if(extras != null) {
                ((IndigoCommonStats) baseStats).abExtra = new HashMap<>(extras);
            }
        }

        // For each event, a positive createTime adds an (eventId, createTime) pair to
        // createTimeList and a missing logExtra map is created. The EventParams for the event's
        // uri and id are then merged in, replacing any existing entries with the same keys.
        for (CommonEvent event: baseStats.events){
            if (event.createTime > 0){
                Pair<String, Long> pair = new Pair<String, Long>(event.eventId, event.createTime);
                createTimeList.add(pair);
            }

            if(event.logExtra == null){
                event.logExtra = new HashMap<String, String>();
            }

            Map<String, String> map = EventParams.buildParams(event.uri(), event.eventId);

            event.logExtra.putAll(map);
        }

        long beginTime;
        // elapsedRealtimeNanos exists only from API 17, so older devices time in milliseconds, and
        // the log line names the matching unit.
        if (Build.VERSION.SDK_INT >= 17) {
            beginTime = SystemClock.elapsedRealtimeNanos();
        } else {
            beginTime = SystemClock.elapsedRealtime();
        }

        // Serialization uses the header's own uri and its marshall and size methods.
        ByteBuffer out = ProtoHelper.protoToByteBuffer(baseStats.uri(), baseStats);
        long endTime;

        if (Build.VERSION.SDK_INT >= 17) {
            endTime = SystemClock.elapsedRealtimeNanos();
            BLiveStatLog.log("BLiveStatisSDK", "create data cost:" + (endTime - beginTime) + " ns");
        } else {
            endTime = SystemClock.elapsedRealtime();
            BLiveStatLog.log("BLiveStatisSDK", "create data cost:" + (endTime - beginTime) + " ms");
        }

        // A null buffer or one with a zero limit yields EMPTY; otherwise the buffer's backing
        // array is returned.
        if (out != null && out.limit() > 0) {
            return out.array();
        }

        return EMPTY;
    }

    private StatsEncoder() {
    }

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * just once under JVM class initialization rules.
     */
    public static StatsEncoder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final StatsEncoder INSTANCE = new StatsEncoder();
    }

    @Override
    public final byte[] encodeStatics(BaseStaticsInfo info) {
        // A null info yields EMPTY without serializing anything.
        if (null == info) {
            return EMPTY;
        }
        // Parameters are looked up by uri alone, with no event id, and copied into the info
        // through putEventMap so they end up in the serialized output.
        Map<String, String> params = EventParams.buildParams(info.uri(), null);
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                info.putEventMap(entry.getKey(), entry.getValue());
            }
        }
        ByteBuffer out = ProtoHelper.protoToByteBuffer(info.uri(), info);
        if (out != null && out.limit() > 0) {
            return out.array();
        }
        return EMPTY;
    }

    /**
     * Serializes info as given, with no EventParams merge, and logs the time taken the same way as
     * encodeEvents.
     */
    @Override
    public final byte[] encodeInfo(IInfo info) {

        long beginTime;
        if (Build.VERSION.SDK_INT >= 17) {
            beginTime = SystemClock.elapsedRealtimeNanos();
        } else {
            beginTime = SystemClock.elapsedRealtime();
        }

        ByteBuffer out = ProtoHelper.protoToByteBuffer(info.uri(), info);
        long endTime;

        if (Build.VERSION.SDK_INT >= 17) {
            endTime = SystemClock.elapsedRealtimeNanos();
            BLiveStatLog.log("BLiveStatisSDK", "create data cost:" + (endTime - beginTime) + " ns");
        } else {
            endTime = SystemClock.elapsedRealtime();
            BLiveStatLog.log("BLiveStatisSDK", "create data cost:" + (endTime - beginTime) + " ms");
        }

        if (out != null && out.limit() > 0) {
            return out.array();
        }

        return EMPTY;
    }
}
