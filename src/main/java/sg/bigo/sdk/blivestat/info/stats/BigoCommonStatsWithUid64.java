/*
 * Encodes and decodes the BigoCommonStats record and appends uid64 as a raw 8-byte long after the
 * reserve map. marshall(), size() and unmarshall() must keep one field order between them. size()
 * must equal the bytes marshall() writes so the caller can allocate the buffer first. On decode,
 * every group after the CommonEvent list is optional and is read only while bytes remain, which
 * lets payloads without the later fields still parse. uri() returns StatCodes.packedD, the same
 * code BigoCommonStats uses, so the two layouts are not distinguished by that tag.
 */
package sg.bigo.sdk.blivestat.info.stats;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.config2.StatCodes;
import sg.bigo.sdk.blivestat.info.CommonEvent;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * 字段同 BigoCommonStats, 末尾多一个 {@link #uid64}.
 */
public class BigoCommonStatsWithUid64 extends BaseStats {

    /**
     * Decoded into this same map instance, and only when bytes remain after appsflyerId; keys and
     * values are strings.
     */
    public Map<String, String> reserve = new HashMap();
    public String gaid, idfa;// (Android-Google Advertising Identifier) , (iOS-Identifier for Advertising)
    public String appsflyerId;
    /**
     * Written last as a raw 8-byte long; keeps its prior value when a payload ends before it.
     */
    public long uid64;

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(uid);
        ProtoHelper.marshall(buffer, deviceId);
        ProtoHelper.marshall(buffer, os);
        ProtoHelper.marshall(buffer, osVersion);
        ProtoHelper.marshall(buffer, imei);
        ProtoHelper.marshall(buffer, imsi);
        ProtoHelper.marshall(buffer, clientVersion);
        ProtoHelper.marshall(buffer, sessionId);
        ProtoHelper.marshall(buffer, tz);
        ProtoHelper.marshall(buffer, locale);
        ProtoHelper.marshall(buffer, country);
        ProtoHelper.marshall(buffer, resolution);
        buffer.putInt(dpi);
        ProtoHelper.marshall(buffer, isp);
        ProtoHelper.marshall(buffer, channel);
        ProtoHelper.marshall(buffer, model);
        ProtoHelper.marshall(buffer, vendor);
        ProtoHelper.marshall(buffer, sdkVersion);
        ProtoHelper.marshall(buffer, appkey);
        ProtoHelper.marshall(buffer, guid);
        ProtoHelper.marshall(buffer, hdid);
        ProtoHelper.marshall(buffer, mac);
        ProtoHelper.marshall(buffer, events, CommonEvent.class);
        buffer.put(debug);
        ProtoHelper.marshall(buffer, gaid);
        ProtoHelper.marshall(buffer, idfa);
        ProtoHelper.marshall(buffer, appsflyerId);
        ProtoHelper.marshall(buffer, reserve, String.class);
        // putLong writes 8 bytes, the trailing 8 counted in size().
        buffer.putLong(uid64);
        return buffer;
    }

    @Override
    public int size() {
        return 4
                + ProtoHelper.calcMarshallSize(deviceId)
                + ProtoHelper.calcMarshallSize(os)
                + ProtoHelper.calcMarshallSize(osVersion)
                + ProtoHelper.calcMarshallSize(imei)
                + ProtoHelper.calcMarshallSize(imsi)
                + ProtoHelper.calcMarshallSize(clientVersion)
                + ProtoHelper.calcMarshallSize(sessionId)
                + ProtoHelper.calcMarshallSize(tz)
                + ProtoHelper.calcMarshallSize(locale)
                + ProtoHelper.calcMarshallSize(country)
                + ProtoHelper.calcMarshallSize(resolution)
                + 4
                + ProtoHelper.calcMarshallSize(isp)
                + ProtoHelper.calcMarshallSize(channel)
                + ProtoHelper.calcMarshallSize(model)
                + ProtoHelper.calcMarshallSize(vendor)
                + ProtoHelper.calcMarshallSize(sdkVersion)
                + ProtoHelper.calcMarshallSize(appkey)
                + ProtoHelper.calcMarshallSize(guid)
                + ProtoHelper.calcMarshallSize(hdid)
                + ProtoHelper.calcMarshallSize(mac)
                + ProtoHelper.calcMarshallSize(events)
                + ProtoHelper.calcMarshallSize(gaid)
                + ProtoHelper.calcMarshallSize(idfa)
                + 1
                + ProtoHelper.calcMarshallSize(appsflyerId)
                + ProtoHelper.calcMarshallSize(reserve)
                + 8;
    }

    @Override
    public String toString() {
        return "BigoCommonStats{" +
                "uid='" + uid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + osVersion + '\'' +
                ", imei='" + imei + '\'' +
                ", imsi='" + imsi + '\'' +
                ", client_version='" + clientVersion + '\'' +
                ", session_id='" + sessionId + '\'' +
                ", tz=" + tz +
                ", locale='" + locale + '\'' +
                ", country='" + country + '\'' +
                ", resolution='" + resolution + '\'' +
                ", dpi=" + dpi +
                ", isp='" + isp + '\'' +
                ", channel='" + channel + '\'' +
                ", model='" + model + '\'' +
                ", vendor='" + vendor + '\'' +
                ", sdk_version='" + sdkVersion + '\'' +
                ", appkey='" + appkey + '\'' +
                ", guid='" + guid + '\'' +
                ", hdid='" + hdid + '\'' +
                ", mac='" + mac + '\'' +
                ", events=" + events + '\'' +
                ", debug=" + debug + '\'' +
                ", gaid=" + gaid + '\'' +
                ", idfa=" + idfa +
                ", appsflyerId=" + appsflyerId +
                ", reserve= " + reserve +
                ", uid64=" + uid64 +
                '}';
    }

    @Override
    public void unmarshall(ByteBuffer ds) throws InvalidProtocolData {
        try {
            uid = ds.getInt();
            deviceId = ProtoHelper.unMarshallString(ds);
            os = ProtoHelper.unMarshallString(ds);
            osVersion = ProtoHelper.unMarshallString(ds);
            imei = ProtoHelper.unMarshallString(ds);
            imsi = ProtoHelper.unMarshallString(ds);
            clientVersion = ProtoHelper.unMarshallString(ds);
            sessionId = ProtoHelper.unMarshallString(ds);
            tz = ProtoHelper.unMarshallString(ds);
            locale = ProtoHelper.unMarshallString(ds);
            country = ProtoHelper.unMarshallString(ds);
            resolution = ProtoHelper.unMarshallString(ds);
            dpi = ds.getInt();
            isp = ProtoHelper.unMarshallString(ds);
            channel = ProtoHelper.unMarshallString(ds);
            model = ProtoHelper.unMarshallString(ds);
            vendor = ProtoHelper.unMarshallString(ds);
            sdkVersion = ProtoHelper.unMarshallString(ds);
            appkey = ProtoHelper.unMarshallString(ds);
            guid = ProtoHelper.unMarshallString(ds);
            hdid = ProtoHelper.unMarshallString(ds);
            mac = ProtoHelper.unMarshallString(ds);
            ProtoHelper.unMarshall(ds, events, CommonEvent.class);
            if (ds.hasRemaining()) {
                debug = ds.get();
            }
            // gaid and idfa are read as a pair under one check, matching how marshall() writes
            // them together.
            if (ds.hasRemaining()) {
                gaid = ProtoHelper.unMarshallString(ds);
                idfa = ProtoHelper.unMarshallString(ds);
            }
            if (ds.hasRemaining()) {
                appsflyerId = ProtoHelper.unMarshallString(ds);
            }
            if (ds.hasRemaining()) {
                ProtoHelper.unMarshall(ds, reserve, String.class, String.class);
            }
            // hasRemaining() only proves one byte is left; with fewer than 8 bytes here, getLong()
            // throws BufferUnderflowException, which the catch below turns into
            // InvalidProtocolData.
            if (ds.hasRemaining()) {
                uid64 = ds.getLong();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return StatCodes.packedD;
    }

}
