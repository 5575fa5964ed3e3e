/*
 * Immutable online push that OnlinePushHandler builds and the app receives through
 * onOnlinePushResult.
 */
package sg.bigo.sdk.push.notify;

public final class PushNotifyInfo {

    /**
     * 具体的推送消息
     */
    public final byte[] payload;

    /**
     * 请求发出的时间
     */
    public final int sendTime;

    /**
     * 消息类型
     */
    public final int msgType;

    /**
     * 消息签名
     */
    public final int signType;

    /**
     * 协议版本
     */
    public final int protocolVersion;

    public PushNotifyInfo(int signType, byte[] payload, int sendTime, int msgType) {
        // protocolVersion is fixed at 100 for every instance; no argument sets it.
        this.protocolVersion = 100;
        this.signType = signType;
        this.payload = payload;
        this.sendTime = sendTime;
        this.msgType = msgType;
    }
}
