/*
 * Heartbeat config installed by BaseLinkdWrapper.connect. Each call reads the owner's useLinkd64
 * flag and sends the call on to the login factory when the flag is true, or to the heartbeat
 * factory when it is false. So setUseLinkd64 changes both the heartbeat message and its interval
 * for later heartbeats; for example, true gives 5000 to 10000 and false gives 240000.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import sg.bigo.bigowebsocket.channel.RequestTask;
import sg.bigo.bigowebsocket.channel.HeartBeatHandler;

final class RoutingRequestFactory implements HeartBeatHandler.HeartBeatConfig {
    RoutingRequestFactory(BaseLinkdWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final RequestTask newHeartBeatRequest() {
        if (this.owner.useLinkd64) {
            return this.owner.getLoginFactory().newHeartBeatRequest();
        }
        return this.owner.getHeartbeatFactory().newHeartBeatRequest();
    }

    @Override
    public final long interval() {
        if (this.owner.useLinkd64) {
            return this.owner.getLoginFactory().interval();
        }
        return this.owner.getHeartbeatFactory().interval();
    }

    final BaseLinkdWrapper owner;
}
