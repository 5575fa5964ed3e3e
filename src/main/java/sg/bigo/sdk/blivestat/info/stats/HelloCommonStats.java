/*
 * Serializes the shared device, app and session fields, a CommonEvent list, a debug byte and a
 * province string into a ByteBuffer, and parses them back. Unlike the Bigo layouts it carries no
 * advertising identifiers or maps; province is the only field after debug. size() gives the exact
 * byte count marshall() needs. unmarshall() reads in the same order and treats debug and province
 * as optional, so shorter payloads still decode. uri() returns StatCodes.packedD.
 */
package sg.bigo.sdk.blivestat.info.stats;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.config2.StatCodes;
import sg.bigo.sdk.blivestat.info.CommonEvent;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public class HelloCommonStats extends BaseStats {

    /**
     * Last field on the wire, written right after the debug byte; decoded only if bytes remain
     * after debug.
     */
    public String province;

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
        // debug is a raw byte; province follows directly after it.
        buffer.put(debug);
        ProtoHelper.marshall(buffer, province);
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
                + ProtoHelper.calcMarshallSize(province)
                + 1;
    }

    @Override
    public String toString() {
        return "HelloCommonStats{" +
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
                ", province=" + province +
                '\'' +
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
            // A payload holding exactly the events plus one debug byte fails this check and leaves
            // province unchanged.
            if (ds.hasRemaining()) {
                province = ProtoHelper.unMarshallString(ds);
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
