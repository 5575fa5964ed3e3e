/*
 * Encodes and decodes an extended record. It holds the shared device, app and session fields and
 * the CommonEvent list, then advertising and attribution identifiers, user and link strings, two
 * country codes, the abExtra string map and a trailing 64-bit uid64. The constructor seeds abExtra
 * with a default entry, which is sent unless a decoded payload or a caller replaces the map.
 * size() must equal what marshall() writes so the buffer can be allocated first, and unmarshall()
 * reads in the same order with every group after the event list optional. uri() returns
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

public class IndigoCommonStats extends BaseStats {

    public String gaid, idfa;// (Android-Google Advertising Identifier) , (iOS-Identifier for Advertising)
    public String appsflyerId;
    /**
     * userId is written after appsflyerId and read under its own hasRemaining() check.
     */
    public String userId;
    /**
     * userType and linkType are written consecutively and read as a pair under one check.
     */
    public String userType;
    public String linkType;
    /**
     * accountCC and simCC are likewise a pair on the wire, written and read back to back.
     */
    public String accountCC;
    public String simCC;

    /**
     * Key/value strings written after simCC; replaced by a fresh map during unmarshall() when
     * bytes remain for it.
     */
    public Map<String, String> abExtra = new HashMap<>();
    public long uid64;
    /**
     * Seeds abExtra with initialize=false, so a freshly built object marshalls that entry unless a
     * caller removes it or replaces the map.
     */
    public IndigoCommonStats(){
        abExtra.put("initialize", "false");
    }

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
        ProtoHelper.marshall(buffer, userId);
        ProtoHelper.marshall(buffer, userType);
        ProtoHelper.marshall(buffer, linkType);
        ProtoHelper.marshall(buffer, accountCC);
        ProtoHelper.marshall(buffer, simCC);
        // abExtra is passed with String.class as the value type, matching the String/String types
        // unmarshall() uses.
        ProtoHelper.marshall(buffer, abExtra, String.class);
        // uid64 as a raw 8-byte long, the last bytes of the record.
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
                + ProtoHelper.calcMarshallSize(userId)
                + ProtoHelper.calcMarshallSize(userType)
                + ProtoHelper.calcMarshallSize(linkType)
                + ProtoHelper.calcMarshallSize(accountCC)
                + ProtoHelper.calcMarshallSize(simCC)
                + ProtoHelper.calcMarshallSize(abExtra)
                + 8;
    }

    @Override
    public String toString() {
        return "IndigoCommonStats{" +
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
                ", userId=" + userId +
                ",userType=" + userType +
                ",linkType=" + linkType +
                ",accountCC=" + accountCC +
                ",simCC=" + simCC +
                ",abExtra=" + abExtra +
                ",uid64=" + uid64 +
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
            if (ds.hasRemaining()) {
                gaid = ProtoHelper.unMarshallString(ds);
                idfa = ProtoHelper.unMarshallString(ds);
            }
            if (ds.hasRemaining()) {
                appsflyerId = ProtoHelper.unMarshallString(ds);
            }
            if (ds.hasRemaining()) {
                userId = ProtoHelper.unMarshallString(ds);
            }
            if (ds.hasRemaining()) {
                userType = ProtoHelper.unMarshallString(ds);
                linkType = ProtoHelper.unMarshallString(ds);
            }
            if (ds.hasRemaining()) {
                accountCC = ProtoHelper.unMarshallString(ds);
                simCC = ProtoHelper.unMarshallString(ds);
            }
            if (ds.hasRemaining()) {
                // A new map replaces the current one before decoding, so the constructor's
                // initialize=false entry and any entries already present are dropped rather than
                // merged with the decoded ones.
                abExtra = new HashMap();
                ProtoHelper.unMarshall(ds, abExtra, String.class, String.class);
            }
            if (ds.hasRemaining()) {
                // Needs 8 bytes; a shorter remainder passes hasRemaining() but makes getLong()
                // underflow, which the catch turns into InvalidProtocolData.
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
