/*
 * A report record holding app, device and user fields plus a string map of event values, written
 * to and read from a ByteBuffer with ProtoHelper. marshall, size and unmarshall walk the fields in
 * one shared order: eight strings, the event map, one raw byte for netType, then countryCode,
 * model and osVersion. size must equal the bytes marshall writes, so a field added to one of the
 * three methods has to be added to the other two at the same position. StaticsInfo replaces this
 * layout completely.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * 上报信息
 */
public class BaseStaticsInfo implements Serializable, IInfo {
    /**
     * Keeps Java serialization compatible; changing it makes previously serialized instances fail
     * to load.
     */
    private static final long serialVersionUID = 7809043098568245983L;
    public String appkey;
    public String ver;//版本号
    public String from;//分发渠道
    public String guid;
    public String sys;//用户终端的操作系统
    public String hdid;
    public String uid;//用户的ID
    public String alpha;//1 - debug, 0 - release
    /**
     * Package-private; filled through putEventMap and written right after alpha.
     */
    Map<String, String> eventMap = new HashMap<>();
    public byte netType;//网络类型
    public String countryCode;//国家编码
    public String model;//设备型号
    public String osVersion;//系统版本号

    @Override
    public int uri() {
        // 0 for this base record; subclasses sent under their own code override it.
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        ProtoHelper.marshall(buffer, this.appkey);
        ProtoHelper.marshall(buffer, this.ver);
        ProtoHelper.marshall(buffer, this.from);
        ProtoHelper.marshall(buffer, this.guid);
        ProtoHelper.marshall(buffer, this.sys);
        ProtoHelper.marshall(buffer, this.hdid);
        ProtoHelper.marshall(buffer, this.uid);
        ProtoHelper.marshall(buffer, this.alpha);
        // netType follows the map rather than the other header fields, and unmarshall reads it
        // back at the same position.
        ProtoHelper.marshall(buffer, this.eventMap, String.class);
        buffer.put(netType);
        ProtoHelper.marshall(buffer, this.countryCode);
        ProtoHelper.marshall(buffer, this.model);
        ProtoHelper.marshall(buffer, this.osVersion);
        return buffer;
    }

    public void putEventMap(String key, String value) {
        // Null values are stored as "", so the map never holds a null value.
        if (value == null) {
            value = "";
        }
        this.eventMap.put(key, value);
    }

    @Override
    public int size() {
        // The literal 1 counts the single netType byte that marshall writes with buffer.put.
        return ProtoHelper.calcMarshallSize(this.appkey) +
                ProtoHelper.calcMarshallSize(this.ver) +
                ProtoHelper.calcMarshallSize(this.from) +
                ProtoHelper.calcMarshallSize(this.guid) +
                ProtoHelper.calcMarshallSize(this.sys) +
                ProtoHelper.calcMarshallSize(this.hdid) +
                ProtoHelper.calcMarshallSize(this.uid) +
                ProtoHelper.calcMarshallSize(this.alpha) +
                ProtoHelper.calcMarshallSize(this.eventMap) +
                1 +
                ProtoHelper.calcMarshallSize(this.countryCode) +
                ProtoHelper.calcMarshallSize(this.model) +
                ProtoHelper.calcMarshallSize(this.osVersion);
    }

    @Override
    public String toString() {
        return "BaseStaticsInfo{" +
                "appkey='" + appkey + '\'' +
                ", ver='" + ver + '\'' +
                ", from='" + from + '\'' +
                ", guid='" + guid + '\'' +
                ", sys='" + sys + '\'' +
                ", hdid='" + hdid + '\'' +
                ", uid='" + uid + '\'' +
                ", alpha='" + alpha + '\'' +
                ", eventMap=" + eventMap +
                ", netType=" + netType +
                ", countryCode='" + countryCode + '\'' +
                ", model='" + model + '\'' +
                ", osVersion='" + osVersion + '\'' +
                '}';
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // Reads fields in marshall order. A short buffer raises BufferUnderflowException, which is
        // rethrown as InvalidProtocolData, and fields read before the failure keep their new
        // values.
        try {
            this.appkey = ProtoHelper.unMarshallString(buffer);
            this.ver = ProtoHelper.unMarshallString(buffer);
            this.from = ProtoHelper.unMarshallString(buffer);
            this.guid = ProtoHelper.unMarshallString(buffer);
            this.sys = ProtoHelper.unMarshallString(buffer);
            this.hdid = ProtoHelper.unMarshallString(buffer);
            this.uid = ProtoHelper.unMarshallString(buffer);
            this.alpha = ProtoHelper.unMarshallString(buffer);
            // Entries are read into the existing eventMap instance rather than a new map.
            ProtoHelper.unMarshall(buffer, this.eventMap, String.class, String.class);
            this.netType = buffer.get();
            this.countryCode = ProtoHelper.unMarshallString(buffer);
            this.model = ProtoHelper.unMarshallString(buffer);
            this.osVersion = ProtoHelper.unMarshallString(buffer);
        } catch (BufferUnderflowException bue) {
            throw new InvalidProtocolData(bue);
        }
    }
}
