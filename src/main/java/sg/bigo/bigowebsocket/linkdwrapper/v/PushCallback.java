/*
 * Base for handlers of server pushes: buf2Res decodes the packet body into a new T supplied by
 * ProtocolHolder for the subclass, and onCallbackEnd hands the payload to onPush only when errCode
 * is 1.
 */
package sg.bigo.bigowebsocket.linkdwrapper.v;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.bigowebsocket.channel.Packet;
import sg.bigo.bigowebsocket.channel.ResponseCallback;
import sg.bigo.bigowebsocket.linkdwrapper.util.ProtocolHolder;
import sg.bigo.bigowebsocket.utils.LogHelper;
import sg.bigo.log.Logger;
import sg.bigo.svcapi.IProtocol;

/**
 * push响应
 *
 * @param <T> 响应包
 */
public abstract class PushCallback<T extends IProtocol> extends ResponseCallback<Response<T>> {

    @Override
    public void onCallbackEnd(int errCode, Response<T> response) {
        // Other error codes are dropped with no callback.
        if (errCode == 1) {
            onPush(response.getPayload());
        }
    }

    @Override
    public Response<T> buf2Res(Packet packet) {
        ProtocolHolder<T> protocolHolder = new ProtocolHolder<>(getClass());
        T response = protocolHolder.get();
        if (packet.body instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) packet.body;
            ((Buffer) buffer).rewind();
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // skip the 10-byte header
            ((Buffer) buffer).position(10);
            try {
                response.unmarshall(buffer);
                return new Response<>(response);
            } catch (Exception e) {
                LogHelper.logError("YYPushCallback parse error", e);
            }
        } else {
            Logger.warn("bigo-websocket", "YYPushCallback parse error, payload is null or not ByteBuffer");
        }

        // Null is returned for a non-ByteBuffer body or a failed unmarshall.
        return null;
    }

    /**
     * 推送回调
     *
     * @param res 响应包
     */
    public abstract void onPush(T res);
}
