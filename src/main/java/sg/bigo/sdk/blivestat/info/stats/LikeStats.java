/*
 * Serializes and deserializes a like-style statistics header. It carries the common device and
 * session fields inherited from BaseStats, then an advertising id, idfa, viewer gender, market
 * source, login state and appsflyer id. marshall writes the fields in one fixed order, size sums
 * the bytes that order takes so the caller can allocate the buffer, and unmarshall reads them back
 * in the same order. A change to field order or types has to be made in all three methods
 * together, or the size will not match the bytes written and decoding will shift. The trailing
 * fields are decoded in optional groups, so shorter payloads still decode.
 */
package sg.bigo.sdk.blivestat.info.stats;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.config2.StatCodes;
import sg.bigo.sdk.blivestat.info.CommonEvent;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public class LikeStats extends BaseStats {

    // advertising id, logged as gaid
    public String advertisingId;
    /**
     * Written straight after advertisingId and read back in the same optional group, so on decode
     * the two are either both read or both left unset.
     */
    public String idfa;

    /**
     * viewerGender, marketSource and loginState form one optional group on decode; StatsEncoder
     * fills all three from the common info provider.
     */
    public String viewerGender;
    public String marketSource;
    /**
     * Sent as a fixed 4-byte int; StatsEncoder may swap it for a value from LoginChecker when the
     * logged-in uid differs from the header uid.
     */
    public int loginState;
    /**
     * Last field on the wire, decoded only when bytes are left after the login state group.
     */
    public String appsflyerId;

    /**
     * Text fields use ProtoHelper string encoding, while uid, dpi and loginState are 4-byte ints,
     * debug is a single byte and the events are written as a CommonEvent list; the buffer needs at
     * least size() bytes left.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        ProtoHelper.marshall(out, deviceId);
        ProtoHelper.marshall(out, os);
        ProtoHelper.marshall(out, osVersion);
        ProtoHelper.marshall(out, imei);
        ProtoHelper.marshall(out, imsi);
        ProtoHelper.marshall(out, clientVersion);
        ProtoHelper.marshall(out, sessionId);
        ProtoHelper.marshall(out, tz);
        ProtoHelper.marshall(out, locale);
        ProtoHelper.marshall(out, country);
        ProtoHelper.marshall(out, resolution);
        out.putInt(dpi);
        ProtoHelper.marshall(out, isp);
        ProtoHelper.marshall(out, channel);
        ProtoHelper.marshall(out, model);
        ProtoHelper.marshall(out, vendor);
        ProtoHelper.marshall(out, sdkVersion);
        ProtoHelper.marshall(out, appkey);
        ProtoHelper.marshall(out, guid);
        ProtoHelper.marshall(out, hdid);
        ProtoHelper.marshall(out, mac);
        ProtoHelper.marshall(out, events, CommonEvent.class);
        out.put(debug);
        //g-advertising-id
        ProtoHelper.marshall(out, advertisingId);
        ProtoHelper.marshall(out, idfa);
        ProtoHelper.marshall(out, viewerGender);
        ProtoHelper.marshall(out, marketSource);
        out.putInt(loginState);
        ProtoHelper.marshall(out, appsflyerId);
        return out;
    }

    /**
     * Must mirror marshall field for field: the literal 4s cover uid, dpi and loginState, the 1
     * covers the debug byte, and every other term is ProtoHelper's encoded size of a string or of
     * the event list.
     */
    @Override
    public int size() {
        return 4 + ProtoHelper.calcMarshallSize(deviceId) + ProtoHelper.calcMarshallSize(os) + ProtoHelper.calcMarshallSize(osVersion)
                + ProtoHelper.calcMarshallSize(imei) + ProtoHelper.calcMarshallSize(imsi) + ProtoHelper.calcMarshallSize(clientVersion) + ProtoHelper.calcMarshallSize(sessionId)
                + ProtoHelper.calcMarshallSize(tz) + ProtoHelper.calcMarshallSize(locale) + ProtoHelper.calcMarshallSize(country) + ProtoHelper.calcMarshallSize(resolution)
                + 4 + ProtoHelper.calcMarshallSize(isp) + ProtoHelper.calcMarshallSize(channel) + ProtoHelper.calcMarshallSize(model) + ProtoHelper.calcMarshallSize(vendor)
                + ProtoHelper.calcMarshallSize(sdkVersion) + ProtoHelper.calcMarshallSize(appkey) + ProtoHelper.calcMarshallSize(guid) + ProtoHelper.calcMarshallSize(hdid)
                + ProtoHelper.calcMarshallSize(mac) + ProtoHelper.calcMarshallSize(events) + 1
                + ProtoHelper.calcMarshallSize(advertisingId) + ProtoHelper.calcMarshallSize(idfa)
                + ProtoHelper.calcMarshallSize(viewerGender) + ProtoHelper.calcMarshallSize(marketSource) + 4
                + ProtoHelper.calcMarshallSize(appsflyerId);
    }

    @Override
    public String toString() {
        return "LikeCommonStats {"
                + "uid='" + uid + '\''
                + ", deviceId='" + deviceId + '\''
                + ", os='" + os + '\''
                + ", os_version='" + osVersion + '\''
                + ", imei='" + imei + '\''
                + ", imsi='" + imsi + '\''
                + ", client_version='" + clientVersion + '\''
                + ", session_id='" + sessionId + '\''
                + ", tz=" + tz
                + ", locale='" + locale + '\''
                + ", country='" + country + '\''
                + ", resolution='" + resolution + '\''
                + ", dpi=" + dpi
                + ", isp='" + isp + '\''
                + ", channel='" + channel + '\''
                + ", model='" + model + '\''
                + ", vendor='" + vendor + '\''
                + ", sdk_version='" + sdkVersion + '\''
                + ", appkey='" + appkey + '\''
                + ", guid='" + guid + '\''
                + ", hdid='" + hdid + '\''
                + ", mac='" + mac + '\''
                + ", events=" + events + '\''
                + ", debug=" + (int) debug + '\''
                + ", gaid=" + advertisingId + '\''
                + ", idfa=" + idfa + '\''
                + ", viewer_gender = " + viewerGender + '\''
                + ", market_source = " + marketSource + '\''
                + ", login_state = " + loginState + '\''
                + ", appsflyerId = " + appsflyerId
                + '}';
    }

    /**
     * Fields are read in marshall's order; everything up to the events is required, then each
     * later group is read only if bytes remain, so a payload that ends after the events leaves
     * debug and the later fields untouched.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            deviceId = ProtoHelper.unMarshallString(in);
            os = ProtoHelper.unMarshallString(in);
            osVersion = ProtoHelper.unMarshallString(in);
            imei = ProtoHelper.unMarshallString(in);
            imsi = ProtoHelper.unMarshallString(in);
            clientVersion = ProtoHelper.unMarshallString(in);
            sessionId = ProtoHelper.unMarshallString(in);
            tz = ProtoHelper.unMarshallString(in);
            locale = ProtoHelper.unMarshallString(in);
            country = ProtoHelper.unMarshallString(in);
            resolution = ProtoHelper.unMarshallString(in);
            dpi = in.getInt();
            isp = ProtoHelper.unMarshallString(in);
            channel = ProtoHelper.unMarshallString(in);
            model = ProtoHelper.unMarshallString(in);
            vendor = ProtoHelper.unMarshallString(in);
            sdkVersion = ProtoHelper.unMarshallString(in);
            appkey = ProtoHelper.unMarshallString(in);
            guid = ProtoHelper.unMarshallString(in);
            hdid = ProtoHelper.unMarshallString(in);
            mac = ProtoHelper.unMarshallString(in);
            ProtoHelper.unMarshall(in, events, CommonEvent.class);
            // Each hasRemaining check guards a whole group; if a group starts but is cut short,
            // the read underflows and surfaces as InvalidProtocolData below.
            if (in.hasRemaining()) {
                debug = in.get();
            }
            if (in.hasRemaining()) {
                advertisingId = ProtoHelper.unMarshallString(in);
                idfa = ProtoHelper.unMarshallString(in);
            }
            if (in.hasRemaining()) {
                viewerGender = ProtoHelper.unMarshallString(in);
                marketSource = ProtoHelper.unMarshallString(in);
                loginState = in.getInt();
            }
            if (in.hasRemaining()) {
                appsflyerId = ProtoHelper.unMarshallString(in);
            }
        } catch (BufferUnderflowException e) {
            // Underflow means the payload ended early, and it is rethrown as the protocol error
            // that unmarshall declares.
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * The packet uri that ProtoHelper.protoToByteBuffer uses when StatsEncoder serializes this
     * header.
     */
    @Override
    public int uri() {
        return StatCodes.packedD;
    }
}
