package sg.bigo.sdk.push.notify;

import java.util.List;

/**
 * Receives events through PushListenerAdapter only after it has been registered there. On a failed
 * offline pull, msgs is null and src is 0.
 */
public interface PushCallback {

    /**
     * 在线消息返回结果
     * 
     * @param success
     *            是否成功
     * @param msg
     *            消息
     */
    void onOnlinePushResult(boolean success, PushNotifyInfo msg);

    /**
     * 拉取离线消息结果
     * 
     * @param success
     *            是否成功
     * @param msgs
     *            消息
     * @param src
     *            信息来源
     */
    void onOfflinePushResult(boolean success, List<PushPayload> msgs, int src);

    /**
     * Called when the connection state becomes 2. onDisconnected is called when it becomes 0.
     */
    void onConnected();

    void onDisconnected();
}
