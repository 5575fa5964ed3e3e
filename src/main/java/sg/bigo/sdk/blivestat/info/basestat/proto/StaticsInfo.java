/*
 * The extended report record and the base of BigoInstall, BigoLogin, BigoRegister and
 * BigoDailyReport. It adds time, handset identifiers, network, OS, language and screen fields to
 * those inherited from BaseStaticsInfo. Its marshall, size and unmarshall never call the parent
 * versions. Instead they define their own layout of twenty-two strings followed by the event map,
 * starting with time and mixing new fields with inherited ones. netType, countryCode, model and
 * osVersion are not in this layout, so each subclass appends countryCode itself.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * 上报统计信息
 */
public class StaticsInfo extends BaseStaticsInfo {
    /**
     * Separate from the parent's id; changing it breaks loading of previously serialized
     * StaticsInfo objects.
     */
    private static final long serialVersionUID = 7764709510413947500L;
    /**
     * Seconds since the epoch as a decimal string when filled by InfoFiller.fillStaticsInfo.
     */
    public String time;
    public String imei;//国际移动设备标识编码
    public String mac;//MAC地址
    public String net;//网络类型
    public String sjp;//手机品牌
    public String sjm;//手机型号
    public String mbos;//移动操作系统
    public String mbl;//操作系统语言
    public String sr;//屏幕分辨率,字符串
    public String ntm;//联网方式
    public String aid;//Android设备ID
    /**
     * InfoFiller sets neither sessionid nor opid; both are written as whatever the caller
     * assigned.
     */
    public String sessionid;
    public String opid;
    public String deviceid;//设备标识

    @Override
    public int uri() {
        // 0 for the plain record; each subclass returns its own StatCodes value.
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        // Starts with time, unlike the parent layout, which starts with appkey.
        ProtoHelper.marshall(buffer, this.time);
        ProtoHelper.marshall(buffer, this.appkey);
        ProtoHelper.marshall(buffer, this.ver);
        ProtoHelper.marshall(buffer, this.from);
        ProtoHelper.marshall(buffer, this.guid);
        // imei, mac and net sit between guid and sys, and unmarshall must read them in exactly
        // this order.
        ProtoHelper.marshall(buffer, this.imei);
        ProtoHelper.marshall(buffer, this.mac);
        ProtoHelper.marshall(buffer, this.net);
        ProtoHelper.marshall(buffer, this.sys);
        ProtoHelper.marshall(buffer, this.sjp);
        ProtoHelper.marshall(buffer, this.sjm);
        ProtoHelper.marshall(buffer, this.mbos);
        ProtoHelper.marshall(buffer, this.mbl);
        ProtoHelper.marshall(buffer, this.sr);
        ProtoHelper.marshall(buffer, this.ntm);
        ProtoHelper.marshall(buffer, this.aid);
        ProtoHelper.marshall(buffer, this.sessionid);
        ProtoHelper.marshall(buffer, this.opid);
        ProtoHelper.marshall(buffer, this.hdid);
        ProtoHelper.marshall(buffer, this.deviceid);
        ProtoHelper.marshall(buffer, this.uid);
        ProtoHelper.marshall(buffer, this.alpha);
        // The event map comes last in this class, so subclass fields are written after it.
        ProtoHelper.marshall(buffer, this.eventMap, String.class);
        return buffer;
    }

    @Override
    public int size() {
        // Sums the same twenty-two strings and the map with no netType byte, matching this class's
        // marshall rather than the parent's.
        return ProtoHelper.calcMarshallSize(this.time) +
                ProtoHelper.calcMarshallSize(this.appkey) +
                ProtoHelper.calcMarshallSize(this.ver) +
                ProtoHelper.calcMarshallSize(this.from) +
                ProtoHelper.calcMarshallSize(this.guid) +
                ProtoHelper.calcMarshallSize(this.imei) +
                ProtoHelper.calcMarshallSize(this.mac) +
                ProtoHelper.calcMarshallSize(this.net) +
                ProtoHelper.calcMarshallSize(this.sys) +
                ProtoHelper.calcMarshallSize(this.sjp) +
                ProtoHelper.calcMarshallSize(this.sjm) +
                ProtoHelper.calcMarshallSize(this.mbos) +
                ProtoHelper.calcMarshallSize(this.mbl) +
                ProtoHelper.calcMarshallSize(this.sr) +
                ProtoHelper.calcMarshallSize(this.ntm) +
                ProtoHelper.calcMarshallSize(this.aid) +
                ProtoHelper.calcMarshallSize(this.sessionid) +
                ProtoHelper.calcMarshallSize(this.opid) +
                ProtoHelper.calcMarshallSize(this.hdid) +
                ProtoHelper.calcMarshallSize(this.deviceid) +
                ProtoHelper.calcMarshallSize(this.uid) +
                ProtoHelper.calcMarshallSize(this.alpha) +
                ProtoHelper.calcMarshallSize(this.eventMap);
    }

    @Override
    public String toString() {
        // Ends with uri(), so a subclass's string shows its own code.
        return "StaticsInfo{" +
                "time='" + time + '\'' +
                ", appkey='" + appkey + '\'' +
                ", ver='" + ver + '\'' +
                ", from='" + from + '\'' +
                ", guid='" + guid + '\'' +
                ", imei='" + imei + '\'' +
                ", mac='" + mac + '\'' +
                ", net='" + net + '\'' +
                ", sys='" + sys + '\'' +
                ", sjp='" + sjp + '\'' +
                ", sjm='" + sjm + '\'' +
                ", mbos='" + mbos + '\'' +
                ", mbl='" + mbl + '\'' +
                ", sr='" + sr + '\'' +
                ", ntm='" + ntm + '\'' +
                ", aid='" + aid + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", opid='" + opid + '\'' +
                ", hdid='" + hdid + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", uid='" + uid + '\'' +
                ", alpha='" + alpha + '\'' +
                ", eventMap=" + eventMap +
                "," + "uri:" + uri() +
                '}';
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // Reads in marshall order. BufferUnderflowException becomes InvalidProtocolData, and
        // fields read so far stay updated.
        try {
            this.time = ProtoHelper.unMarshallString(buffer);
            this.appkey = ProtoHelper.unMarshallString(buffer);
            this.ver = ProtoHelper.unMarshallString(buffer);
            this.from = ProtoHelper.unMarshallString(buffer);
            this.guid = ProtoHelper.unMarshallString(buffer);
            this.imei = ProtoHelper.unMarshallString(buffer);
            this.mac = ProtoHelper.unMarshallString(buffer);
            this.net = ProtoHelper.unMarshallString(buffer);
            this.sys = ProtoHelper.unMarshallString(buffer);
            this.sjp = ProtoHelper.unMarshallString(buffer);
            this.sjm = ProtoHelper.unMarshallString(buffer);
            this.mbos = ProtoHelper.unMarshallString(buffer);
            this.mbl = ProtoHelper.unMarshallString(buffer);
            this.sr = ProtoHelper.unMarshallString(buffer);
            this.ntm = ProtoHelper.unMarshallString(buffer);
            this.aid = ProtoHelper.unMarshallString(buffer);
            this.sessionid = ProtoHelper.unMarshallString(buffer);
            this.opid = ProtoHelper.unMarshallString(buffer);
            this.hdid = ProtoHelper.unMarshallString(buffer);
            this.deviceid = ProtoHelper.unMarshallString(buffer);
            this.uid = ProtoHelper.unMarshallString(buffer);
            this.alpha = ProtoHelper.unMarshallString(buffer);
            // The map is read last, into the existing eventMap instance.
            ProtoHelper.unMarshall(buffer, this.eventMap, String.class, String.class);
        } catch (BufferUnderflowException bue) {
            throw new InvalidProtocolData(bue);
        }
    }
}
