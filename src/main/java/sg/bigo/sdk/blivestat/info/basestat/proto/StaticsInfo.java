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
     * Changing this value breaks reading instances serialized with the current one.
     */
    private static final long serialVersionUID = 7764709510413947500L;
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
     * InfoFiller does not set sessionid or opid. They are written with whatever the caller leaves
     * in them.
     */
    public String sessionid;
    public String opid;
    public String deviceid;//设备标识

    @Override
    public int uri() {
        return 0;
    }

    /**
     * This is its own layout, not the parent's, and does not call super. time comes first, then 21
     * more strings and the event map. netType, model, osVersion and countryCode are not written
     * here. The Bigo subclasses append countryCode themselves.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        ProtoHelper.marshallString(buffer, this.time);
        ProtoHelper.marshallString(buffer, this.appkey);
        ProtoHelper.marshallString(buffer, this.ver);
        ProtoHelper.marshallString(buffer, this.from);
        ProtoHelper.marshallString(buffer, this.guid);
        ProtoHelper.marshallString(buffer, this.imei);
        ProtoHelper.marshallString(buffer, this.mac);
        ProtoHelper.marshallString(buffer, this.net);
        ProtoHelper.marshallString(buffer, this.sys);
        ProtoHelper.marshallString(buffer, this.sjp);
        ProtoHelper.marshallString(buffer, this.sjm);
        ProtoHelper.marshallString(buffer, this.mbos);
        ProtoHelper.marshallString(buffer, this.mbl);
        ProtoHelper.marshallString(buffer, this.sr);
        ProtoHelper.marshallString(buffer, this.ntm);
        ProtoHelper.marshallString(buffer, this.aid);
        ProtoHelper.marshallString(buffer, this.sessionid);
        ProtoHelper.marshallString(buffer, this.opid);
        ProtoHelper.marshallString(buffer, this.hdid);
        ProtoHelper.marshallString(buffer, this.deviceid);
        ProtoHelper.marshallString(buffer, this.uid);
        ProtoHelper.marshallString(buffer, this.alpha);
        ProtoHelper.marshallMap(buffer, this.eventMap, String.class);
        return buffer;
    }

    /**
     * Must add up exactly the fields marshall writes, which are 22 strings plus the map, or the
     * buffer is sized wrong.
     */
    @Override
    public int size() {
        return ProtoHelper.stringSize(this.time) +
                ProtoHelper.stringSize(this.appkey) +
                ProtoHelper.stringSize(this.ver) +
                ProtoHelper.stringSize(this.from) +
                ProtoHelper.stringSize(this.guid) +
                ProtoHelper.stringSize(this.imei) +
                ProtoHelper.stringSize(this.mac) +
                ProtoHelper.stringSize(this.net) +
                ProtoHelper.stringSize(this.sys) +
                ProtoHelper.stringSize(this.sjp) +
                ProtoHelper.stringSize(this.sjm) +
                ProtoHelper.stringSize(this.mbos) +
                ProtoHelper.stringSize(this.mbl) +
                ProtoHelper.stringSize(this.sr) +
                ProtoHelper.stringSize(this.ntm) +
                ProtoHelper.stringSize(this.aid) +
                ProtoHelper.stringSize(this.sessionid) +
                ProtoHelper.stringSize(this.opid) +
                ProtoHelper.stringSize(this.hdid) +
                ProtoHelper.stringSize(this.deviceid) +
                ProtoHelper.stringSize(this.uid) +
                ProtoHelper.stringSize(this.alpha) +
                ProtoHelper.mapSize(this.eventMap);
    }

    /**
     * uri() dispatches to the subclass, so each report prints its own code.
     */
    @Override
    public String toString() {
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

    /**
     * Reads fields in marshall's order. net here is a string, separate from the parent's netType
     * byte. An underflow is rethrown as InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.time = ProtoHelper.unmarshallString(buffer);
            this.appkey = ProtoHelper.unmarshallString(buffer);
            this.ver = ProtoHelper.unmarshallString(buffer);
            this.from = ProtoHelper.unmarshallString(buffer);
            this.guid = ProtoHelper.unmarshallString(buffer);
            this.imei = ProtoHelper.unmarshallString(buffer);
            this.mac = ProtoHelper.unmarshallString(buffer);
            this.net = ProtoHelper.unmarshallString(buffer);
            this.sys = ProtoHelper.unmarshallString(buffer);
            this.sjp = ProtoHelper.unmarshallString(buffer);
            this.sjm = ProtoHelper.unmarshallString(buffer);
            this.mbos = ProtoHelper.unmarshallString(buffer);
            this.mbl = ProtoHelper.unmarshallString(buffer);
            this.sr = ProtoHelper.unmarshallString(buffer);
            this.ntm = ProtoHelper.unmarshallString(buffer);
            this.aid = ProtoHelper.unmarshallString(buffer);
            this.sessionid = ProtoHelper.unmarshallString(buffer);
            this.opid = ProtoHelper.unmarshallString(buffer);
            this.hdid = ProtoHelper.unmarshallString(buffer);
            this.deviceid = ProtoHelper.unmarshallString(buffer);
            this.uid = ProtoHelper.unmarshallString(buffer);
            this.alpha = ProtoHelper.unmarshallString(buffer);
            ProtoHelper.unmarshallMap(buffer, this.eventMap, String.class, String.class);
        } catch (BufferUnderflowException bue) {
            throw new InvalidProtocolData(bue);
        }
    }
}
