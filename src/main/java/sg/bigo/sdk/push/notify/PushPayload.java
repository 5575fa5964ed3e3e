/*
 * Immutable offline push entry handed to the app in onOfflinePushResult;
 * GetPushNotifyRes.getPayloads creates one for each received SinglePushNotify.
 */
package sg.bigo.sdk.push.notify;

public final class PushPayload {
    /**
     * 具体的payload
     */
    public final byte[] payload;

    /**
     * 发送时间
     */
    public final int sendTime;

    /**
     * 对应{@link PushNotifyInfo#signType}
     */
    public final byte signType;

    public PushPayload(byte[] payload, int sendTime, byte signType) {
        this.payload = payload;
        this.sendTime = sendTime;
        this.signType = signType;
    }
}
