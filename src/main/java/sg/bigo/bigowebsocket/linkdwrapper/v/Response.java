/*
 * Wraps a decoded protocol payload so the channel layer can read its sequence id, which is 0 when
 * the payload is null.
 */
package sg.bigo.bigowebsocket.linkdwrapper.v;

import sg.bigo.svcapi.IProtocol;

public final class Response<T extends IProtocol> implements sg.bigo.bigowebsocket.channel.Response {

    private T payload;

    public Response(T payload) {
        this.payload = payload;
    }

    final T getPayload() {
        return payload;
    }

    @Override
    public int getSeqId() {
        return payload != null ? payload.seq() : 0;
    }
}
