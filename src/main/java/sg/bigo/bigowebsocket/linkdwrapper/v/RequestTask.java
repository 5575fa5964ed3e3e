/*
 * Base for request and response exchanges over the channel: req2Buf marshals the request into a
 * little-endian buffer, setSeqId copies the channel's sequence id into the request, buf2Res
 * decodes the reply into a T from ProtocolHolder, and onTaskEnd sends the result to onSuccess or
 * onTimeout.
 */
package sg.bigo.bigowebsocket.linkdwrapper.v;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.bigowebsocket.channel.Packet;
import sg.bigo.bigowebsocket.linkdwrapper.util.ProtocolHolder;
import sg.bigo.log.Logger;
import sg.bigo.svcapi.IProtocol;

public abstract class RequestTask<T extends IProtocol> extends sg.bigo.bigowebsocket.channel.RequestTask<Response<T>> {
    protected IProtocol req;
    /**
     * -1 means not resolved yet.
     */
    private int mResUri = -1;

    public RequestTask(IProtocol req) {
        this.req = req;
    }

    public RequestTask(IProtocol req, int resendCount) {
        this.req = req;
        this.resendCount = resendCount;
    }

    @Override
    public Packet req2Buf() {
        ByteBuffer out = ByteBuffer.allocate(req.size());
        out.order(ByteOrder.LITTLE_ENDIAN);
        // The buffer returned by marshall is kept, not the one allocated above.
        out = req.marshall(out);
        ((Buffer) out).flip();
        return new Packet<>(req.uri(), out, 2);
    }

    @Override
    public Response<T> buf2Res(Packet packet) throws Exception {
        ProtocolHolder<T> protocolHolder = new ProtocolHolder<>(getClass());
        T response = protocolHolder.get();
        response.unmarshall((ByteBuffer) packet.body);
        return new Response<>(response);
    }

    @Override
    public void setSeqId(int seqId) {
        super.setSeqId(seqId);
        // Keeps the request's own seq equal to the channel's so a later marshall carries it.
        req.setSeq(seqId);
    }

    @Override
    public int resUri() {
        // Resolved once and cached; if no response instance is obtained it stays -1 and is retried
        // on the next call.
        if (mResUri < 0) {
            ProtocolHolder<T> protocolHolder = new ProtocolHolder<>(getClass());
            T response = protocolHolder.get();
            if (response != null) {
                mResUri = response.uri();
            }
        }
        return mResUri;
    }

    @Override
    public int reqUri() {
        return req.uri();
    }

    @Override
    public void onTaskEnd(int errCode, Response<T> response) {
        Logger.info("bigo-websocket", "onTaskEnd, errType:" + errCode);
        // Every error code other than 1 is reported as a timeout.
        if (errCode == 1) {
            onSuccess(response.getPayload());
        } else {
            onTimeout();
        }
    }

    /**
     * 成功回调
     * @param res 响应包
     */
    public abstract void onSuccess(T res);

    /**
     * 超时回调
     */
    public abstract void onTimeout();
}
