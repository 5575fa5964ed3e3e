/*
 * Immutable record the app fills to acknowledge a push. PushProtocolHandler reads msgId, recvTime
 * and signType for offline acks, and seqId, routeId, msgId and recvTime for online acks.
 */
package sg.bigo.sdk.push.notify;

public final class PushMessageInfo {

    /**
     * 消息信息
     */
    public final long msgId;

    /**
     * 请求id
     */
    public final int seqId;

    /**
     * 路由
     */
    public final int routeId;

    /**
     * 接收消息的时间
     */
    public final int recvTime;

    /**
     * 对应{@link PushNotifyInfo#signType}
     */
    public final byte signType;

    /**
     * This is the offline-ack form: seqId and routeId are zero, and signType is narrowed to a
     * byte, so 300 becomes 44.
     */
    public PushMessageInfo(int signType, int recvTime, long msgId) {
        this.msgId = msgId;
        this.seqId = 0;
        this.routeId = 0;
        this.recvTime = recvTime;
        this.signType = (byte) signType;
    }

    /**
     * This is the online-ack form, where signType is always 0.
     */
    public PushMessageInfo(long msgId, int seqId, int routeId, int recvTime) {
        this.msgId = msgId;
        this.seqId = seqId;
        this.routeId = routeId;
        this.recvTime = recvTime;
        this.signType = (byte) 0;
    }
}
