package sg.bigo.sdk.blivestat.info.stats;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.blivestat.info.CommonEvent;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;

/**
 * The common header of a batch of general events, with the events. Each app type has its own
 * wire layout (the subclasses); StatsEncoder fills the fields.
 */
public abstract class BaseStats implements IInfo {
    public int uid;
    public String deviceId;
    public String os;
    public String osVersion;
    public String imei;
    public String imsi;
    public String clientVersion;
    public String sessionId;
    public String tz;
    public String locale;
    public String country;
    public String resolution;
    public int dpi;
    public String isp;
    public String channel;
    public String model;
    public String vendor;
    public String sdkVersion;
    public String appkey;
    public String guid;
    public String hdid;
    public String mac;
    public List<CommonEvent> events = new ArrayList<>();
    public byte debug;

    /**
     * The header for the app type given to BLiveStatisSDK.initConfig: the Like layout for the
     * types 48 and 85 (those that StatCodes gives the 2000 codes), the Bigo layout with uid64 for
     * the others.
     */
    public static BaseStats create(int interval) {
        if (interval == 48 || interval == 85) {
            return new LikeStats();
        }
        return new BigoCommonStatsWithUid64();
    }
}
