/*
 * Task that wraps the NoOpMessage heartbeat built by HeartbeatRequestFactory; both the reply and a
 * timeout are ignored, so a heartbeat's result never changes any state.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import sg.bigo.bigowebsocket.linkdwrapper.v.RequestTask;
import sg.bigo.svcapi.IProtocol;

final class HeartbeatRequestCallback extends RequestTask<sg.bigo.bigowebsocket.linkdwrapper.protocol.ShortMapMessage> {
    HeartbeatRequestCallback(HeartbeatRequestFactory requestFactory, IProtocol request) {
        super(request);
        this.owner = requestFactory;
    }

    @Override
    public final void onSuccess(sg.bigo.bigowebsocket.linkdwrapper.protocol.ShortMapMessage shortMapMessage) {
    }

    @Override
    public final void onTimeout() {
    }

    final HeartbeatRequestFactory owner;
}
