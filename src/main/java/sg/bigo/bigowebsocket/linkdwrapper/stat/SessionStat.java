/*
 * Collects the record of one connection session: start stamps wall-clock seconds, the
 * elapsedRealtime start and a network description, addItem appends one StatItem per
 * ConnectionStat, and finish sets the session error code and duration. markTimeout and finish
 * change only the most recent item. toMap flattens the session into string parameters, with the
 * items serialized to JSON by Gson under "flow".
 */
package sg.bigo.bigowebsocket.linkdwrapper.stat;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.bigowebsocket.stat.ConnectionStat;
import sg.bigo.bigowebsocket.utils.NetworkUtils;

public final class SessionStat {

    public enum Faker {
        NONE,
        HTTP,
        TLS,
        FCM,
        WEBSOCKET,
        CHUNKLINK
    }


    /**
     * These defaults stay in place, since nothing here sets sessionId or sessionType.
     */
    private String sessionId = "0";
    private byte sessionType = 3;
    private String netName;
    /**
     * Unix time in seconds, set by start().
     */
    private int timestamp;
    /**
     * Session duration in units of 100 ms, set by finish().
     */
    private int timeTotal;

    private List<StatItem> items = new ArrayList<>();

    private short errCode;

    /**
     * Last item added; stays null until the first addItem, so markTimeout and finish then change
     * no item.
     */
    private StatItem currentItem;
    private long startElapsed;

    private Gson gson = new Gson();

    public static final class StatItem {
        byte step;
        String host;
        byte dnsCode;
        int ip;
        short port;
        int proxyIp;
        byte exchangeKeyType;
        short errCode;
        short proc;
        int ts;
        short timeCost;

        /**
         * Ordinal of WEBSOCKET, which is 4 in the enum's declared order.
         */
        int fakerType = Faker.WEBSOCKET.ordinal();
        long timeMillies;

        @Override
        public String toString() {
            return "StatItem{" +
                    "step=" + step +
                    ", host='" + host + '\'' +
                    ", dnsCode=" + dnsCode +
                    ", ip=" + ip +
                    ", port=" + port +
                    ", proxyIp=" + proxyIp +
                    ", exchangeKeyType=" + exchangeKeyType +
                    ", errCode=" + errCode +
                    ", proc=" + proc +
                    ", ts=" + ts +
                    ", timeCost=" + timeCost +
                    ", timeMillies=" + timeMillies +
                    '}';
        }
    }

    /**
     * 转换为上报用的参数表，flow 为各连接步骤的 JSON。
     *
     * @return 上报参数
     */
    public Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", String.valueOf(sessionId));
        params.put("sessionType", String.valueOf(sessionType));
        params.put("netName", String.valueOf(netName));
        params.put("ts", String.valueOf(timestamp));
        params.put("timeTotal", String.valueOf(timeTotal));
        // Holds the elapsedRealtime taken at start(), not a wall-clock time.
        params.put("timeMillies", String.valueOf(startElapsed));
        params.put("errCode", String.valueOf(errCode));
        params.put("flow", gson.toJson(items));

        return params;
    }


    public void addItem(ConnectionStat connectionStat) {
        if (connectionStat == null) {
            return;
        }

        currentItem = new StatItem();
        currentItem.host = connectionStat.getUrl();

        // Any ConnectionStat error code other than 1 is recorded as 2; finish may overwrite it
        // later.
        if (connectionStat.getErrCode() == 1) {
            currentItem.errCode = 1;
        } else {
            currentItem.errCode = 2;
        }

        // The cast to short keeps only the low 16 bits of the cost.
        currentItem.timeCost = (short) connectionStat.getTimeCost();
        currentItem.ts = connectionStat.getTimestamp();

        items.add(currentItem);
    }

    public void markTimeout() {
        if (currentItem != null) {
            currentItem.proc = 2001;
        }
    }

    /**
     * Must run before finish(), which measures the duration from startElapsed.
     */
    public void start(Context context) {
        timestamp = (int) (System.currentTimeMillis() / 1000);
        startElapsed = SystemClock.elapsedRealtime();
        netName = NetworkUtils.describeNetwork(context);
    }

    public void finish(short errCode) {
        this.errCode = errCode;
        if (currentItem != null) {
            currentItem.errCode = errCode;
        }
        // E.g. 12345 ms since start gives 123; the short cast limits the stored value to the short
        // range.
        timeTotal = (short) ((SystemClock.elapsedRealtime() - startElapsed) / 100);
    }

    @Override
    public String toString() {
        return "SessionStat{" +
                "sessionId='" + sessionId + '\'' +
                ", sessionType=" + sessionType +
                ", netName='" + netName + '\'' +
                ", ts=" + timestamp +
                ", timeTotal=" + timeTotal +
                ", flow=" + items +
                ", timeMillies=" + startElapsed +
                ", errCode=" + errCode +
                '}';
    }
}
