/*
 * One analytics event with its timestamp, location, network type, an extra log map, and a
 * business-defined id and info map, serialized in a fixed binary layout. fill stamps time, network
 * and location from a context and config before sending. marshall, size and unmarshall must agree
 * on field order and widths for the bytes to round-trip. uri returns a fixed type number.
 */
package sg.bigo.sdk.blivestat.info;

import android.content.Context;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.config.IStatisConfig;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;
import sg.bigo.sdk.blivestat.utils.CommonInfoUtil;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Event内容
 */
public class CommonEvent implements Serializable, IInfo {
    /***
     * 附加信息
     */
    public Map<String, String> logExtra = new HashMap<>();
    /**
     * 事件发生时间
     */
    public long timeMs;
    /**
     * 经度
     */
    public long longitude;
    /**
     * 纬度
     */
    public long latitude;
    /**
     * 网络
     */
    public String netType;
    /**
     * 事件id，由业务方决定
     */
    public String eventId;
    /**
     * 事件内容，格式由业务方决定
     */
    public Map<String, String> eventInfo;
    /**
     * 事件创建时间
     */
    public long createTime;

    /**
     * Every new event starts with initialize=false in logExtra. unmarshall replaces the whole map.
     */
    public CommonEvent() {
        logExtra.put("initialize", "false");
    }

    /**
     * log通用信息填充
     */
    public void fill(Context ctx, IStatisConfig config) {
        // A non-zero adjusted time from the provider is preferred; a zero value, the
        // AbsCommonInfoProvider default, or a null config falls back to the wall clock.
        timeMs = config != null && config.getCommonInfoProvider().getAdjustedTs() != 0
                ? config.getCommonInfoProvider().getAdjustedTs()
                : System.currentTimeMillis();

        // createTime always uses the wall clock, even when timeMs took the adjusted time.
        createTime = System.currentTimeMillis();
        // Without a context, netType keeps its previous value, which is null for a new event.
        if (ctx != null) {
            netType = CommonInfoUtil.netTypeName(CommonInfoUtil.getNetWorkType(ctx));
        }
        // Provider ints are widened to long; with no config the coordinates keep their prior
        // values, zero for a new event.
        if (config != null) {
            longitude = config.getCommonInfoProvider().getLongitude();
            latitude = config.getCommonInfoProvider().getLatitude();
        }
    }

    @Override
    public int uri() {
        return 268801;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Field order must match unmarshall and size: three longs, netType, logExtra, eventId,
        // eventInfo. createTime is never written, so it does not survive a round trip.
        out.putLong(timeMs);
        out.putLong(longitude);
        out.putLong(latitude);
        ProtoHelper.marshall(out, netType);
        ProtoHelper.marshall(out, logExtra, String.class);
        ProtoHelper.marshall(out, eventId);
        ProtoHelper.marshall(out, eventInfo, String.class);
        return out;
    }

    @Override
    public int size() {
        // Three 8-byte longs (24 bytes) plus the encoded sizes of the two strings and two maps, in
        // the same order as marshall; a buffer allocated with this size matches marshall only
        // while both lists stay in step.
        return 8 + 8 + 8
                + ProtoHelper.calcMarshallSize(netType)
                + ProtoHelper.calcMarshallSize(logExtra)
                + ProtoHelper.calcMarshallSize(eventId)
                + ProtoHelper.calcMarshallSize(eventInfo);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            timeMs = in.getLong();
            longitude = in.getLong();
            latitude = in.getLong();
            netType = ProtoHelper.unMarshallString(in);
            logExtra = new HashMap<String, String>();
            ProtoHelper.unMarshall(in, logExtra, String.class, String.class);
            eventId = ProtoHelper.unMarshallString(in);
            // eventInfo also gets a new map, so after decoding it is non-null whatever it held
            // before.
            eventInfo = new HashMap<>();
            ProtoHelper.unMarshall(in, eventInfo, String.class, String.class);
        } catch (BufferUnderflowException e) {
            // A truncated buffer surfaces as BufferUnderflowException from the ByteBuffer reads
            // and is rethrown as InvalidProtocolData; fields read before the failure keep their
            // new values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // The maps print through HashMap.toString, so entry order in this text is not fixed.
        return "BigoCommonEvent{" +
                "time='" + timeMs + '\'' +
                ", lng='" + longitude + '\'' +
                ", lat='" + latitude + '\'' +
                ", net='" + netType + '\'' +
                ", log_extra=" + logExtra +
                ", event_id='" + eventId + '\'' +
                ", event_info=" + eventInfo +
                '}';
    }
}
