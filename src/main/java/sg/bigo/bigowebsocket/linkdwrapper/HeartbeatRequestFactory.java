/*
 * Heartbeat config used when the wrapper is not in linkd64 mode: each request is a new NoOpMessage
 * wrapped in HeartbeatRequestCallback, and the interval is a fixed constant.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import sg.bigo.bigowebsocket.channel.RequestTask;
import sg.bigo.bigowebsocket.channel.HeartBeatHandler;

final class HeartbeatRequestFactory implements HeartBeatHandler.HeartBeatConfig {
    HeartbeatRequestFactory(Linkd64Wrapper linkd64Wrapper) {
        this.owner = linkd64Wrapper;
    }

    @Override
    public final RequestTask newHeartBeatRequest() {
        return new HeartbeatRequestCallback(this, new sg.bigo.bigowebsocket.linkdwrapper.protocol.NoOpMessage());
    }

    @Override
    public final long interval() {
        // Fixed, unlike LoginRequestFactory, whose interval depends on the network type.
        return 240000;
    }

    final Linkd64Wrapper owner;
}
