package sg.bigo.sdk.push.notify;

import java.util.Set;

/**
 * Push消息响应api
 * 
 */
public interface PushAckListener {

    /**
     * 接收完消息之后回应确认(离线消息)
     * 
     * @param msgs
     *            包含了所有接收到消息的消息体和接收时间
     */
    void ackPushMessages(Set<PushMessageInfo> msgs);

    /**
     * 接收完消息之后回应确认(在线消息)
     * 
     * @param msg
     *            接收到的消息
     */
    void ackOnlinePushMessage(PushMessageInfo msg);

    /***
     * 主动发起拉取离线消息请求
     * 
     * @param src
     *            信息来源
     */
    void pullOfflineMessages(int src);
}
