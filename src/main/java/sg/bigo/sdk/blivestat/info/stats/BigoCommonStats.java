/*
 * Serializes one batch of common device, app and session fields plus a list of CommonEvent records
 * into a ByteBuffer and reads them back. Strings, the event list and the map go through
 * ProtoHelper, while the fixed-width integers use raw ByteBuffer calls. size() must cover exactly
 * the fields marshall() writes, so a caller can allocate a buffer of that length before
 * marshalling. unmarshall() reads the same fields in the same order and treats everything after
 * the event list as optional, so shorter payloads still decode. uri() tags the payload with
 * StatCodes.packedD.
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

public class BigoCommonStats extends BaseStats {

    /**
     * Extra string key/value pairs carried at the very end of the layout; marshall() passes
     * String.class for the values, and unmarshall() fills this same map instance only when bytes
     * remain after appsflyerId.
     */
    public Map<String, String> reserve = new HashMap();
    public String gaid, idfa;// (Android-Google Advertising Identifier) , (iOS-Identifier for Advertising)
    /**
     * Written after idfa and before reserve; decoded only if bytes remain after the gaid/idfa
     * pair.
     */
    public String appsflyerId;

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        // uid is a fixed 4-byte int, not a ProtoHelper-encoded value.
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
        // debug is a single raw byte; it comes straight after the event list, which is where the
        // optional section read by unmarshall() begins.
        buffer.put(debug);
        ProtoHelper.marshall(buffer, gaid);
        ProtoHelper.marshall(buffer, idfa);
        ProtoHelper.marshall(buffer, appsflyerId);
        ProtoHelper.marshall(buffer, reserve, String.class);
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
                + ProtoHelper.calcMarshallSize(reserve);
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
            // gaid and idfa share one check because marshall() always writes them back to back.
            if (ds.hasRemaining()) {
                gaid = ProtoHelper.unMarshallString(ds);
                idfa = ProtoHelper.unMarshallString(ds);
            }
            if (ds.hasRemaining()) {
                appsflyerId = ProtoHelper.unMarshallString(ds);
            }
            // Decoding stops after reserve, so any bytes that follow are left unread; a payload
            // that also carries a trailing 8-byte uid64 decodes here without error and those 8
            // bytes are ignored.
            if (ds.hasRemaining()) {
                ProtoHelper.unMarshall(ds, reserve, String.class, String.class);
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
