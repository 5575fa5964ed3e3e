/*
 * Heartbeat config used in linkd64 mode. Each request takes the connection's next sequence id and
 * carries the current screen-on flag. The interval is read from the network type that
 * Linkd64Wrapper recorded at its last login.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import sg.bigo.bigowebsocket.channel.HeartBeatHandler;
import sg.bigo.bigowebsocket.linkdwrapper.protocol.FlagsMessage;
import sg.bigo.bigowebsocket.linkdwrapper.v.RequestTask;
import sg.bigo.bigowebsocket.linkdwrapper.util.DeviceStateUtil;

final class LoginRequestFactory implements HeartBeatHandler.HeartBeatConfig {
    LoginRequestFactory(Linkd64Wrapper linkd64Wrapper) {
        this.owner = linkd64Wrapper;
    }

    @Override
    public final sg.bigo.bigowebsocket.channel.RequestTask newHeartBeatRequest() {
        // The same sequence number is stored both as the message value and on the task.
        int seqId = this.owner.connection.nextSeqId();
        FlagsMessage flagsMessage = new FlagsMessage();
        flagsMessage.value = seqId;
        flagsMessage.setFlag(DeviceStateUtil.isScreenOn(this.owner.config.getContext()));
        RequestTask<FlagsMessage> task = new LoginRequestCallback(this, flagsMessage);
        task.setSeqId(seqId);
        return task;
    }

    // Interval depends on the network type recorded at the last login
    @Override
    public final long interval() {
        // Type 2 gives 10000 and type 3 gives 7500; any other type, including 0 before the first
        // login, gives 5000.
        if (this.owner.networkType == 2) {
            return 10000;
        }
        if (this.owner.networkType == 3) {
            return 7500;
        }
        return 5000;
    }

    final Linkd64Wrapper owner;
}
